package com.alralin.nounsdk.api.utils

object InstallUtils {
    const val KEY_LAUNCH_COUNT = "launch_count"
    const val KEY_INIT_SUCCESS_COUNT = "init_success_count"
    const val KEY_FIRST_LAUNCH = "is_first_launch"

    fun onLaunch() {
        val launchCount = ApiSp.getInstance("").getInt(KEY_LAUNCH_COUNT, 0)
        ApiSp.getInstance("").put(KEY_LAUNCH_COUNT, launchCount + 1)
    }

    fun onInitSuccess() {
        val successCount = ApiSp.getInstance("").getInt(KEY_INIT_SUCCESS_COUNT, 0)
        ApiSp.getInstance("").put(KEY_INIT_SUCCESS_COUNT, successCount + 1)
    }

    fun isFirstLaunch(): Boolean {
        // True while the stored count is 0 or 1, so it still holds after onLaunch() has counted
        // the very first launch.
        return ApiSp.getInstance("").getInt(KEY_LAUNCH_COUNT, 0) <= 1
    }

    fun isFirstInitSuccess(): Boolean {
        return ApiSp.getInstance("").getInt(KEY_INIT_SUCCESS_COUNT, 0) <= 1
    }
}
