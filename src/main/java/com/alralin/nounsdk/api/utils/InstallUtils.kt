/*
 * Keeps two counters in PrefsStore, raised by onLaunch and onInitSuccess, and reports a first
 * launch or first init while the matching count is at most one.
 */
package com.alralin.nounsdk.api.utils

import core.utils.PrefsStore

object InstallUtils {
    const val KEY_LAUNCH_COUNT = "launch_count"
    const val KEY_INIT_SUCCESS_COUNT = "init_success_count"
    const val KEY_FIRST_LAUNCH = "is_first_launch"

    fun onLaunch() {
        val launchCount = PrefsStore.getInstance("").getInt(KEY_LAUNCH_COUNT, 0)
        PrefsStore.getInstance("").putInt(KEY_LAUNCH_COUNT, launchCount + 1)
    }

    fun onInitSuccess() {
        val successCount = PrefsStore.getInstance("").getInt(KEY_INIT_SUCCESS_COUNT, 0)
        PrefsStore.getInstance("").putInt(KEY_INIT_SUCCESS_COUNT, successCount + 1)
    }

    fun isFirstLaunch(): Boolean {
        // Count 0 (never launched) and count 1 (after the first onLaunch) both give true; the
        // second onLaunch makes this false.
        return PrefsStore.getInstance("").getInt(KEY_LAUNCH_COUNT, 0) <= 1
    }

    fun isFirstInitSuccess(): Boolean {
        return PrefsStore.getInstance("").getInt(KEY_INIT_SUCCESS_COUNT, 0) <= 1
    }
}
