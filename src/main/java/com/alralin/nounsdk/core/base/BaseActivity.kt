package com.alralin.nounsdk.core.base

import android.support.v4.app.FragmentActivity

/**
 * Base of the SDK's full screens; the support FragmentActivity gives them supportFragmentManager.
 */
open class BaseActivity : FragmentActivity()
