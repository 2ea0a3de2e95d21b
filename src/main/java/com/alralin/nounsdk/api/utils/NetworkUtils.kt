/*
 * Reports whether an active network is connected. A missing ConnectivityManager or no active
 * network counts as offline.
 */
package com.alralin.nounsdk.api.utils

import android.content.Context
import android.net.ConnectivityManager

object NetworkUtils {
    @JvmStatic
    fun isActive(context: Context): Boolean {
        val cm = context.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager
        return cm?.activeNetworkInfo?.isConnected == true
    }
}
