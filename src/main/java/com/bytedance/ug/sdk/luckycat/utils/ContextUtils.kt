// finds the Activity behind a Context.
package com.bytedance.ug.sdk.luckycat.utils

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper

object ContextUtils {
    @JvmStatic fun getActivity(context: Context?): Activity? {
        var c = context
        // Follows the ContextWrapper chain through baseContext until an Activity appears; reaching
        // a context that is neither an Activity nor a wrapper ends the walk with null.
        while (c != null) {
            if (c is Activity) return c
            c = (c as? ContextWrapper)?.baseContext
        }
        return null
    }
}
