// the activity on top of the app's stack.
package com.bytedance.ug.sdk.luckycat.utils

import android.app.Activity
import app.core.AppLifecycle

object ActivityStackUtils {
    /** The last resumed activity not yet destroyed, as the app's lifecycle tracker saw it. */
    @JvmStatic fun getCurrentActivity(): Activity? = AppLifecycle.getTopActivity()
}
