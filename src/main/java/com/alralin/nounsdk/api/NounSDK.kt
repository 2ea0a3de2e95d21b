/*
 * Runs a single SDK start at a time and reports its outcome to queued listeners. init() records
 * the context, queues the listener and claims an atomic in-progress flag. If the config asks for a
 * privacy policy that has not been accepted, a policy request is shown on the splash activity or
 * on the next resumed activity; otherwise initAfterPrivacy runs at once. initAfterPrivacy checks
 * the network, initializes the ad SDK, posts a main-thread check and then hands off to the
 * INounSdk instance. Every failure path in this file ends in onNounSdkInitResult, and the
 * timestamps set along the way become the durations in the reports.
 */
package com.alralin.nounsdk.api

import android.app.Activity
import android.app.Application
import android.content.Context
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.SystemClock

import com.alralin.nounsdk.ad.AdInitMediationImpl
import com.alralin.nounsdk.ad.AdInitOhayooImpl
import com.alralin.nounsdk.api.internal.INounSdk
import com.alralin.nounsdk.api.internal.NounSdkApiReporter
import com.alralin.nounsdk.api.internal.NounSdkInstance
import com.alralin.nounsdk.api.utils.AdSdkType
import com.alralin.nounsdk.api.utils.AdTypeUtils
import app.core.AppLifecycle
import com.alralin.nounsdk.api.utils.ApiContext
import com.alralin.nounsdk.api.utils.InstallUtils
import com.alralin.nounsdk.api.utils.NetworkUtils
import com.alralin.nounsdk.api.utils.NounLogUtils
import com.alralin.nounsdk.api.utils.NounLogger
import com.alralin.nounsdk.api.utils.NounSdkUtils
import com.alralin.nounsdk.utils.NounPropertiesUtils
import app.config.SdkConstants
import com.bytedance.ug.sdk.luckycat.api.utils.ServiceManager
import core.utils.PrefsStore

import java.lang.ref.WeakReference
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.atomic.AtomicBoolean

import com.ss.union.game.sdk.ad.LGAdManager

object NounSDK {
    const val TAG = "NounSDK"
    const val PRIVACY_POLICY = "app_privacy_policy"
    const val PRIVACY_POLICY_CONFIG = "privacy_policy_config"
    const val PRIVACY_POLICY_ACCEPTED = "privacy_policy_accepted"

    /**
     * Held weakly so the SDK does not keep an activity alive. It is set by the lifecycle callback
     * in init() and cleared once the policy is accepted.
     */
    internal var mSplashActivity: WeakReference<Activity>? = null

    private var instance: INounSdk = NounSdkInstance.getInstance()
    private val mainHandler = Handler(Looper.getMainLooper())

    /**
     * Claimed by compareAndSet in init(), so concurrent calls only queue their listener. It is
     * released in onNounSdkInitResult or on the early already-initialized return.
     */
    private val sIsInitializing = AtomicBoolean(false)
    /**
     * Holds the last stored result, so a failed run leaves it false. isInitSuccess and nounService
     * read it.
     */
    private val sInited = AtomicBoolean(false)
    /**
     * All timestamps come from SystemClock.elapsedRealtime() in milliseconds, and reports use
     * their differences. For example, a start at 1000 and a policy confirmation at 1800 report 800
     * for the dialog step.
     */
    var initStartTimeStamp: Long = 0
        private set
    var initPrivacyConfirmTimeStamp: Long = 0
        private set
    var initAdStartWaitTimeStamp: Long = 0
        private set
    var initAdFinishedTimeStamp: Long = 0
        private set
    var initWaitTime: Int = 0
    /**
     * Incremented once for each init() that gets past both guards and passed to every report. A
     * retry after a failure therefore reports a count of 2.
     */
    var initCount = 0
        private set

    /**
     * A copy-on-write list, so onNounSdkInitResult can remove entries while it iterates over a
     * snapshot, and init() can add entries from another thread.
     */
    private val mInitListeners = CopyOnWriteArrayList<InitListener>()

    @JvmField
    var PLUGIN_PACKAGE_NAME = NounSdkUtils.getPluginPackageName()

    /**
     * Runs on first access to the object and registers a no-op INounService as the ServiceManager
     * default.
     */
    init {
        ServiceManager.getInstance().registerDefaultService(INounService::class.java, NounServiceNoop())
    }

    interface InitListener {
        /**
         * 初始化结果返回，返回-起点任务初始化是否成功
         */
        fun onInitComplete(isSuccess: Boolean, code: Int, message: String?)
    }

    /**
     * A null listener is ignored. After success the listener is called synchronously with code 0.
     * Otherwise it waits in the queue for the next stored result, which never comes if init() is
     * never called.
     */
    fun registerInitListener(listener: InitListener?) {
        if (listener == null) return

        if (isInitSuccess()) {
            listener.onInitComplete(true, 0, "sdk已经初始化成功")
        } else {
            mInitListeners.add(listener)
        }
    }

    private fun initADSDK(
        siteId: String,
        context: Context,
        callback: (success: Boolean, msg: String) -> Unit
    ) {
        // Once an earlier run succeeded, later runs, such as a retry after a timeout, skip the ad
        // SDK and report success with an empty message.
        if (adInited) {
            callback.invoke(true, "")
            return
        }
        val initAdCallback: (Boolean, String) -> Unit = CallbackWrapper(callback)
        when (AdTypeUtils.getAdType()) {
            AdSdkType.OHAYOO -> {
                AdInitOhayooImpl.initAdSdk(context, initAdCallback)
            }
            AdSdkType.MEDIATION -> {
                val isTestMode = NounPropertiesUtils.inst(context).isLocalTest
                AdInitMediationImpl.initAdSdk(
                    siteId,
                    isTestMode,
                    context,
                    initAdCallback,
                    InitAdSdkCallback
                )
            }
            else -> {
                // An unrecognized ad type fails through the same callback, so initAfterPrivacy's
                // failure branch reports it with code 100.
                initAdCallback.invoke(false, "广告SDK接入错误，请接入ohayoo发行sdk或穿山甲融合sdk")
                NounLogger.e(TAG, "广告SDK接入错误，请接入ohayoo发行sdk或穿山甲融合sdk")
            }
        }
    }

    /**
     * Set only in the success callback of initAfterPrivacy and never reset.
     */
    private var adInited = false

    internal fun initAfterPrivacy(config: NounSdkConfig) {
        initPrivacyConfirmTimeStamp = SystemClock.elapsedRealtime()
        NounLogUtils.initCommonParam(config)
        // Without an active network the run ends with code 500. The ad duration is reported as 0
        // because the ad SDK was never started.
        if (!NetworkUtils.isActive(config.context)) {
            NounSdkApiReporter.getInstance().logEventSdkInit(
                SdkConstants.SDK_VERSION_NAME,
                500,
                "network",
                SystemClock.elapsedRealtime() - initStartTimeStamp,
                initPrivacyConfirmTimeStamp - initStartTimeStamp,
                0,
                initCount
            )
            onNounSdkInitResult(false, 500, "net error, please check")
            return
        } else {
            NounLogUtils.onNounInitTaskResultLog(
                NounLogUtils.TASK_PRIVACY_POLICY_DIALOG, true,
                initPrivacyConfirmTimeStamp - initStartTimeStamp
            )
        }
        initADSDK(
            config.siteId,
            config.context
        ) { success: Boolean, msg: String ->
            NounLogger.d(TAG, "initADSDK $success $msg")
            // Stamped when the ad callback fires, so the TASK_AD_SDK duration covers only the ad
            // SDK initialization.
            initAdStartWaitTimeStamp = SystemClock.elapsedRealtime()
            if (success) {
                adInited = true
                LGAdManager.getMediationAdService().setLocationPermissionSwitch(false)
                initWaitTime = 0
                NounLogUtils.onNounInitTaskResultLog(
                    NounLogUtils.TASK_AD_SDK, true,
                    initAdStartWaitTimeStamp - initPrivacyConfirmTimeStamp
                )
                // The check runs later on the main thread. A false result takes the timeout path
                // with code 200.
                postTTAdInitCheck { ttSuccess: Boolean ->
                    initAdFinishedTimeStamp = SystemClock.elapsedRealtime()
                    if (ttSuccess) {
                        NounLogUtils.onNounInitTaskResultLog(
                            NounLogUtils.TASK_PANGLE, true,
                            initAdFinishedTimeStamp - initPrivacyConfirmTimeStamp
                        )
                        NounSdkApiReporter.getInstance().logEventSdkAd(
                            SystemClock.elapsedRealtime() - initPrivacyConfirmTimeStamp,
                            initCount
                        )
                        // Reached only when both the ad SDK and the posted check succeed.
                        instance.init(config, InitCompleteListener())
                    } else {
                        NounLogUtils.onNounInitTaskResultLog(
                            NounLogUtils.TASK_PANGLE, false,
                            initAdFinishedTimeStamp - initPrivacyConfirmTimeStamp,
                            200, "ad sdk init timeout"
                        )
                        NounSdkApiReporter.getInstance().logEventSdkInit(
                            SdkConstants.SDK_VERSION_NAME,
                            500,
                            "ad_delay",
                            SystemClock.elapsedRealtime() - initStartTimeStamp,
                            initPrivacyConfirmTimeStamp - initStartTimeStamp,
                            SystemClock.elapsedRealtime() - initPrivacyConfirmTimeStamp,
                            initCount
                        )
                        onNounSdkInitResult(false, 200, "ad sdk init timeout")
                    }
                }
            } else {
                NounLogUtils.onNounInitTaskResultLog(
                    NounLogUtils.TASK_AD_SDK, false,
                    initAdStartWaitTimeStamp - initPrivacyConfirmTimeStamp,
                    100, "ohayoo init failed, $msg"
                )
                NounSdkApiReporter.getInstance().logEventSdkInit(
                    SdkConstants.SDK_VERSION_NAME,
                    500,
                    "ad",
                    initAdStartWaitTimeStamp - initStartTimeStamp,
                    initPrivacyConfirmTimeStamp - initStartTimeStamp,
                    initAdStartWaitTimeStamp - initPrivacyConfirmTimeStamp,
                    initCount
                )
                // Failure codes used here are 500 for no network, 100 for ad SDK failure and 200
                // for the timed-out check.
                onNounSdkInitResult(false, 100, "ohayoo init failed, $msg")
            }
        }
        // Runs as soon as initADSDK returns, which may be before its callback fires if the ad
        // initialization completes asynchronously.
        NounLogUtils.startLaunchLog()
    }


    private fun isPrivacyPolicyAccepted(): Boolean {
        // Reads the acceptance flag from the shared store. Nothing in this file writes it.
        val sp = PrefsStore.getInstance(PRIVACY_POLICY_CONFIG)
        return sp.getBoolean(PRIVACY_POLICY_ACCEPTED)
    }

    /**
     * The runnable is posted with no delay. It runs on the main thread.
     */
    internal fun postTTAdInitCheck(callback: (Boolean) -> Unit) {
        val runnable = TTAdInitCheckRunnable(callback)
        mainHandler.post(runnable)
    }

    private fun privacyPolicyDialogShow(config: NounSdkConfig, activity: Activity) {
        PrivacyPolicyRequest(
            config.appId,
            PrivacyPolicyDialogCallback(activity, config)
        ).sendRequest()
    }

    /**
     * The listener is queued before the in-progress guard, so a caller arriving during a running
     * start is still told that start's result.
     */
    fun init(config: NounSdkConfig, listener: InitListener?) {
        ApiContext.setContext(config.context)
        AppLifecycle.start()
        if (listener != null) {
            mInitListeners.add(listener)
        }
        if (!sIsInitializing.compareAndSet(false, true)) {
            NounLogger.d(TAG, "NounSdk is starting, wait for the result of starting")
            return
        }

        // A listener passed here is removed from the queue and called directly. Listeners queued
        // by earlier calls stay queued.
        if (isInitSuccess()) {
            // no init runs in this case, so release the flag again
            sIsInitializing.set(false)
            listener?.let {
                mInitListeners.remove(listener)
                listener.onInitComplete(true, 0, "sdk初始化成功")
            }
            NounLogger.d("NounSdkInstance", "NounSdk has been started")
            return
        }
        InstallUtils.onLaunch()

        initStartTimeStamp = SystemClock.elapsedRealtime()
        initCount++
        NounSdkApiReporter.getInstance().logEventSdkInitStart(
            initCount
        )
        // The comparison with true also treats a missing or non-boolean value as no policy
        // requirement.
        if (config.commonConfig.get(PRIVACY_POLICY) == true && !isPrivacyPolicyAccepted()) {
            // privacyPolicyDialogShow returns Unit. So activity is null only when no splash
            // activity was recorded, or the recorded one has been collected.
            val activity = if (mSplashActivity?.get() == null) {
                null
            } else {
                privacyPolicyDialogShow(config, mSplashActivity?.get()!!)
            }
            if (activity == null) {
                // The cast requires the application context to be an Application instance.
                val app = config.context.applicationContext as Application
                val lifecycleCallbacks: Application.ActivityLifecycleCallbacks =
                    object : Application.ActivityLifecycleCallbacks {
                        // Keeps a reference to the anonymous object so it can unregister itself
                        // from inside onActivityResumed.
                        val callback = this
                        override fun onActivityResumed(activity: Activity) {
                            mSplashActivity = WeakReference(activity)
                            privacyPolicyDialogShow(config, activity)
                            // Unregistering after the first resume means the policy request is
                            // sent once, for whichever activity resumes first.
                            app.unregisterActivityLifecycleCallbacks(callback)
                        }

                        override fun onActivityCreated(activity: Activity, bundle: Bundle?) {}
                        override fun onActivityStarted(activity: Activity) {}
                        override fun onActivityPaused(activity: Activity) {}
                        override fun onActivityStopped(activity: Activity) {}
                        override fun onActivitySaveInstanceState(activity: Activity, bundle: Bundle) {}
                        override fun onActivityDestroyed(activity: Activity) {}
                    }
                app.registerActivityLifecycleCallbacks(lifecycleCallbacks)
            }
        } else {
            initAfterPrivacy(config)
        }
    }

    fun isInitSuccess(): Boolean {
        return sInited.get()
    }

    /**
     * Returns null until a start has succeeded, and again after a later stored failure.
     */
    fun nounService(): INounService? {
        return if (isInitSuccess()) {
            instance.nounService()
        } else null
    }

    /**
     * The result is stored before the in-progress flag is released. A failed run therefore allows
     * a new init() call to retry. Queued listeners are notified once: each is dropped before it is
     * told, so one that throws is not told again by a retry. A listener queued meanwhile, such as
     * one a retry from a callback passes, stays queued for the next result.
     */
    fun onNounSdkInitResult(result: Boolean, code: Int, message: String) {
        sInited.set(result)
        sIsInitializing.set(false)
        NounLogger.i("NounSdkInstance", "start result = $result, msg = $message")
        for (listener in mInitListeners) {
            if (listener == null) continue
            mInitListeners.remove(listener)
            listener.onInitComplete(result, code, message)
        }
        // Logged after all queued listeners have been notified.
        NounLogUtils.onNounSdkInitResultLog(result, code, message)
    }
}
