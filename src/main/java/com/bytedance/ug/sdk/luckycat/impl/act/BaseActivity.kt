package com.bytedance.ug.sdk.luckycat.impl.act

import android.app.Activity

/** Base of the reward SDK's dialog-style activities. */
open class BaseActivity : Activity()
