// the current network type.
package com.bytedance.ug.sdk.luckycat.utils

import android.content.Context
import android.net.ConnectivityManager

object NetworkUtils {
    @Suppress("DEPRECATION")
    @JvmStatic fun isWifi(context: Context?): Boolean {
        // A null context, a missing service or no active network all give false. A connected
        // non-Wi-Fi network also gives false.
        val cm = context?.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager ?: return false
        val info = cm.activeNetworkInfo ?: return false
        return info.isConnected && info.type == ConnectivityManager.TYPE_WIFI
    }
}
