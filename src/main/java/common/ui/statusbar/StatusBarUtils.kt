/*
 * Sets status bar flags on an activity's window. Each flag method ORs into the decor view's
 * current visibility, so flags set earlier stay set.
 */
package common.ui.statusbar

import android.app.Activity
import android.view.View
import android.view.WindowManager

object StatusBarUtils {
    @JvmStatic
    fun setTranslucent(activity: Activity) {
        activity.window.decorView.systemUiVisibility =
            activity.window.decorView.systemUiVisibility or
                View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
    }

    @JvmStatic
    fun setDarkText(activity: Activity) {
        activity.window.decorView.systemUiVisibility =
            activity.window.decorView.systemUiVisibility or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
    }

    @JvmStatic
    fun setStatusBarColor(activity: Activity, color: Int) {
        // Without this flag the window does not draw the color given to statusBarColor.
        activity.window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        activity.window.statusBarColor = color
    }
}
