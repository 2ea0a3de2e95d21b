package com.alralin.nounsdk.core.base

import android.os.Bundle
import android.support.v4.app.FragmentActivity
import android.view.View

/**
 * Base of the SDK's plain pages: onCreate sets the content from getLayoutId, a layout resource id
 * or a ready View.
 */
abstract class NounBaseActivity : FragmentActivity() {

    abstract fun getLayoutId(): Any

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        when (val layout = getLayoutId()) {
            is Int -> setContentView(layout)
            is View -> setContentView(layout)
        }
    }
}
