// screen size and dp conversion from the system display metrics.
package com.bytedance.ug.sdk.luckycat.utils

import android.content.Context
import android.content.res.Resources
import android.view.View
import android.view.ViewGroup

object UIUtils {
    /**
     * Reads the system resources, so sizes come from the device display rather than from any given
     * context.
     */
    @JvmStatic fun getScreenWidth(): Int = Resources.getSystem().displayMetrics.widthPixels
    @JvmStatic fun getScreenHeight(): Int = Resources.getSystem().displayMetrics.heightPixels
    /**
     * At density 2.0, 16 dp gives 32 px.
     */
    @JvmStatic fun dip2Px(dp: Float): Float = dp * Resources.getSystem().displayMetrics.density
    @JvmStatic fun dip2Px(context: Context, dp: Float): Float = dp * context.resources.displayMetrics.density

    @JvmStatic fun updateLayoutMargin(view: View, left: Int, top: Int, right: Int, bottom: Int) {
        // A view whose layout params lack margins is left unchanged. Assigning the params back
        // makes the new margins take effect.
        val lp = view.layoutParams as? ViewGroup.MarginLayoutParams ?: return
        lp.setMargins(left, top, right, bottom)
        view.layoutParams = lp
    }
}
