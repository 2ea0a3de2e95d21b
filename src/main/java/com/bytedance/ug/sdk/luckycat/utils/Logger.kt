// a tagged log over android.util.Log with a minimum level.
package com.bytedance.ug.sdk.luckycat.utils

import android.util.Log

/**
 * Keeps one shared minimum level for v, d and i, so a level set through setLogLevel holds for
 * every later call in the process.
 */
object Logger {
    private const val TAG = "LuckyCat"
    /**
     * Starting at INFO, v and d print nothing. With Log.DEBUG set, d (DEBUG is 3) prints while v
     * (VERBOSE is 2) is still dropped.
     */
    private var level = Log.INFO

    @JvmStatic fun setLogLevel(level: Int) { this.level = level }
    @JvmStatic fun v(tag: String?, msg: String?) { if (level <= Log.VERBOSE) Log.v(tag ?: TAG, msg ?: "") }
    @JvmStatic fun d(tag: String?, msg: String?) { if (level <= Log.DEBUG) Log.d(tag ?: TAG, msg ?: "") }
    @JvmStatic fun d(msg: String?) = d(TAG, msg)
    @JvmStatic fun i(tag: String?, msg: String?) { if (level <= Log.INFO) Log.i(tag ?: TAG, msg ?: "") }
    @JvmStatic fun i(msg: String?) = i(TAG, msg)
    /**
     * Errors skip the level check and always print. A null tag becomes LuckyCat, and a null
     * message becomes an empty string.
     */
    @JvmStatic fun e(tag: String?, msg: String?) { Log.e(tag ?: TAG, msg ?: "") }
}
