/*
 * Stateless display helpers. pxToDp divides by the system density, so 300 px at density 3.0 gives
 * 100.0.
 */
package ad.core.util

import android.content.Context
import android.content.res.Resources

/**
 * Screen width and px-to-dp conversion.
 */
object DisplayUtils {
    @JvmStatic
    fun getScreenWidth(context: Context): Int = context.resources.displayMetrics.widthPixels

    @JvmStatic
    fun pxToDp(px: Int): Float = px / Resources.getSystem().displayMetrics.density
}
