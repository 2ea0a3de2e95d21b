// the status bar height from the system dimension.
package com.bytedance.ug.sdk.luckycat.utils

import android.content.Context

object ImmersedStatusBarHelper {
    /**
     * Returns 0 for a null context or when the platform defines no status_bar_height. With inDp,
     * the pixels are divided by density and truncated, so 73 px at density 3 gives 24.
     */
    @JvmStatic fun getStatusBarHeight(context: Context?, inDp: Boolean): Int {
        val res = context?.resources ?: return 0
        val id = res.getIdentifier("status_bar_height", "dimen", "android")
        val px = if (id > 0) res.getDimensionPixelSize(id) else 0
        return if (inDp) (px / res.displayMetrics.density).toInt() else px
    }
}
