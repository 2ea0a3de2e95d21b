/*
 * Builds analytics events as JSON objects and sends each one through AppLog.onEventV3 by way of
 * onEvent, which stamps every event with shared app, SDK, package, site, plugin and first-launch
 * fields. initCommonParam should run before any event, because until then the app version, package
 * name and site id keep their initial values. The init-result and launch events take their phase
 * durations from timestamps kept on NounSDK, so those must be recorded before
 * onNounSdkInitResultLog or startLaunchLog runs.
 */
package com.alralin.nounsdk.api.utils

import android.os.SystemClock
import com.bytedance.applog.AppLog
import com.alralin.nounsdk.api.NounSDK
import com.alralin.nounsdk.api.NounSdkConfig
import app.config.SdkConstants
import org.json.JSONObject

object NounLogUtils {

    private const val TAG = "NounLogUtils"

    const val TASK_PRIVACY_POLICY_DIALOG = "PRIVACY_POLICY_DIALOG"
    const val TASK_AD_SDK = "AD_SDK"
    const val TASK_PANGLE = "AD_PANGLE"

    private const val NOUN_SDK_START_LAUNCH_MONITOR = "noun_sdk_start_launch_monitor"
    private const val NOUN_SDK_SYN_LAUNCH_DURATION = "noun_sdk_syn_launch_duration"
    private const val NOUN_SDK_LAUNCH_MONITOR = "noun_sdk_launch_monitor"
    const val NOUN_SDK_LAUNCH_TASK_MONITOR = "noun_sdk_launch_task_monitor"
    private const val SDK_SYNC_LAUNCH_DURATION = "sdk_sync_launch_duration"
    private const val SDK_ASYN_LAUNCH_DURATION = "sdk_asyn_launch_duration"
    private const val SDK_AD_INIT_DURATION = "sdk_ad_init_duration"
    private const val SDK_AD_PANGLE_DURATION = "sdk_ad_pangle_duration"
    private const val SDK_NOUN_DURATION = "sdk_noun_duration"
    private const val SDK_PRIVACY_DURATION = "sdk_privacy_duration"
    private const val SDK_IS_INIT_SUCCESS = "sdk_is_init_success"
    private const val SDK_ERROR_CODE = "sdk_error_code"
    private const val SDK_ERROR_MESSAGE = "sdk_error_message"
    private const val IS_FIRST_LAUNCH = "is_first_launch"
    private const val SDK_IS_FIRST_INIT = "sdk_is_first_init"

    /**
     * Holds the host app's versionName from PackageManager and is sent as app_version; the SDK's
     * own version comes from SdkConstants.
     */
    private var sdkVersion = ""
    private var siteId = ""
    var packageName = ""

    fun initCommonParam(config: NounSdkConfig) {
        packageName = config.context.packageName
        sdkVersion =
            config.context.packageManager.getPackageInfo(packageName, 0).versionName ?: ""
        siteId = config.siteId
    }

    fun onEvent(eventName: String, params: JSONObject? = null) {
        // A passed-in params object is filled in place, so the caller's JSONObject gains the
        // common keys, and any same-named keys it already held are overwritten.
        val json = params ?: JSONObject()
        json.put("app_version", sdkVersion)
        json.put("sdk_version", SdkConstants.SDK_VERSION_NAME)
        json.put("pkg_name", packageName)
        json.put("site_id", siteId)
        json.put("sdk_is_plugin", if (NounSdkUtils.isRunningPlugin()) 1 else 0)
        // Both flags read the InstallUtils counters at send time, so the same event reports 1 or 0
        // depending on how many launches and successful inits have been counted so far.
        json.put(IS_FIRST_LAUNCH, if (InstallUtils.isFirstLaunch()) 1 else 0)
        json.put(SDK_IS_FIRST_INIT, if (InstallUtils.isFirstInitSuccess()) 1 else 0)
        AppLog.onEventV3(eventName, json)
    }

    /**
     * task_name (string) - 任务名称
     * sdk_is_first_init (int) - 是否首次初始化
     * task_launch_duration (long) - 任务耗时
     * is_async (int) - 是否异步
     * is_strong_dependency (int) - 任务是否是强依赖项
     * task_is_init_success (int) - 任务是否初始化成功
     * error_code (int) - 任务初始化失败时的错误码
     * error_message (string) - 任务初始化失败时的错误信息
     */
    fun onNounInitTaskResultLog(
        taskName: String,
        result: Boolean,
        duration: Long,
        errorCode: Int = 0,
        errorMsg: String = ""
    ) {
        val json = JSONObject()
        json.put("task_name", taskName)
        json.put("task_launch_duration", duration)
        // Every task result is reported as synchronous and as a strong dependency; these two
        // values do not vary with the arguments.
        json.put("is_async", 0)
        json.put("is_strong_dependency", 1)
        json.put("task_is_init_success", if (result) 1 else 0)
        json.put("error_code", errorCode)
        json.put("error_message", errorMsg)
        onEvent(NOUN_SDK_LAUNCH_TASK_MONITOR, json)
    }

    /**
     *  "sdk_asyn_launch_duration":1000,
     *  "sdk_ad_init_duration":1000,
     *  "sdk_ad_pangle_duration":1000,
     *  "sdk_noun_duration":1000,
     *  "sdk_privacy_duration":1000,
     *  "sdk_is_init_success":1,
     *  "sdk_error_code":1,
     *  "sdk_error_message":"code:1",
     */
    fun onNounSdkInitResultLog(result: Boolean, code: Int, message: String) {
        val json = JSONObject()

        // The five durations split one timeline. With start 1000, privacy confirm 1500, ad start
        // 1800, ad finished 2600 and now 3000, privacy is 500, ad init 300, Pangle 800, noun 400
        // and async 1500. The async value equals the last three summed, up to the gap between the
        // two clock reads.
        val asyncDuration = SystemClock.elapsedRealtime() - NounSDK.initPrivacyConfirmTimeStamp
        json.put(SDK_ASYN_LAUNCH_DURATION, asyncDuration)
        //分析广告影响
        val adInitDuration =
            NounSDK.initAdStartWaitTimeStamp - NounSDK.initPrivacyConfirmTimeStamp
        json.put(SDK_AD_INIT_DURATION, adInitDuration)
        val adPangleDuration =
            NounSDK.initAdFinishedTimeStamp - NounSDK.initAdStartWaitTimeStamp
        json.put(SDK_AD_PANGLE_DURATION, adPangleDuration)
        val adNounDuration = SystemClock.elapsedRealtime() - NounSDK.initAdFinishedTimeStamp
        json.put(SDK_NOUN_DURATION, adNounDuration)
        val initPrivacyConfirmDuration =
            NounSDK.initPrivacyConfirmTimeStamp - NounSDK.initStartTimeStamp
        json.put(SDK_PRIVACY_DURATION, initPrivacyConfirmDuration)

        json.put(SDK_IS_INIT_SUCCESS, if (result) 1 else 0)

        json.put(SDK_ERROR_CODE, code)

        json.put(SDK_ERROR_MESSAGE, message)
        onEvent(NOUN_SDK_LAUNCH_MONITOR, json)
    }

    /**
     * Sends two events: a bare start marker, then the time elapsed since
     * NounSDK.initPrivacyConfirmTimeStamp under sdk_sync_launch_duration.
     */
    fun startLaunchLog() {
        onEvent(NOUN_SDK_START_LAUNCH_MONITOR)
        val json = JSONObject()
        val duration = SystemClock.elapsedRealtime() - NounSDK.initPrivacyConfirmTimeStamp
        json.put(SDK_SYNC_LAUNCH_DURATION, duration)
        onEvent(NOUN_SDK_SYN_LAUNCH_DURATION, json)
    }

    /**
     * Forwards caller-built params unchanged apart from the common fields onEvent adds, so none of
     * the task fields filled by the other overload are set here.
     */
    fun onNounInitTaskResultLog(params: JSONObject? = null) {
        onEvent(NOUN_SDK_LAUNCH_TASK_MONITOR, params)
    }
}
