package sdk.internal.app.core.util

import android.content.res.Resources

/** dp to px on the device's display density. */
object DensityUtil {
    @JvmStatic
    fun dp(dp: Float): Float = dp * Resources.getSystem().displayMetrics.density
}
