// the reward SDK's key-value store: one SharedPreferences file for its flags.
package com.bytedance.ug.sdk.luckycat.utils

import android.content.Context
import android.content.SharedPreferences

class SPUtils private constructor(private val prefs: SharedPreferences) {
    fun getBoolean(key: String, defValue: Boolean): Boolean = prefs.getBoolean(key, defValue)

    fun put(key: String, value: Boolean) {
        // apply writes to disk in the background, but getBoolean sees the new value at once.
        prefs.edit().putBoolean(key, value).apply()
    }

    companion object {
        private const val NAME = "luckycat_sp"

        /**
         * Each call builds a new wrapper. Every wrapper reads and writes the same private file,
         * opened through the application context.
         */
        @JvmStatic
        fun getInstance(context: Context): SPUtils =
            SPUtils(context.applicationContext.getSharedPreferences(NAME, Context.MODE_PRIVATE))
    }
}
