package com.bytedance.ug.sdk.luckycat.impl.act

import android.app.Activity

/**
 * Base of the reward SDK's dialog screens: plain activities shown with a translucent theme over the
 * screen that opened them.
 */
open class BaseActivity : Activity()
