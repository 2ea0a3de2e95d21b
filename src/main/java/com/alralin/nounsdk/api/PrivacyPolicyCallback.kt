/*
 * Handles the privacy dialog's outcome. Acceptance clears the stored splash activity, reports the
 * time since init started and continues with initAfterPrivacy. Refusal logs and reports a code 500
 * "privacy" failure, then ends the process.
 */
package com.alralin.nounsdk.api

import android.os.SystemClock

import com.alralin.nounsdk.api.internal.NounSdkApiReporter
import com.alralin.nounsdk.api.utils.NounLogUtils

import app.config.SdkConstants
import kotlin.system.exitProcess

class PrivacyPolicyCallback(private val config: NounSdkConfig) : IPrivacyCallback {

    override fun onSuccess() {
        // Clears the reference so the SDK no longer holds the activity once the dialog is done.
        NounSDK.mSplashActivity = null
        NounSdkApiReporter.getInstance().logEventSdkPrivacy(
            SystemClock.elapsedRealtime() - NounSDK.initStartTimeStamp,
            NounSDK.initCount
        )
        NounSDK.initAfterPrivacy(config)
    }

    override fun onFail() {
        NounLogUtils.onNounInitTaskResultLog(
            NounLogUtils.TASK_PRIVACY_POLICY_DIALOG,
            false,
            SystemClock.elapsedRealtime() - NounSDK.initStartTimeStamp,
            0,
            "user disagree privacy policy"
        )
        NounSdkApiReporter.getInstance().logEventSdkInit(
            SdkConstants.SDK_VERSION_NAME,
            500,
            "privacy",
            SystemClock.elapsedRealtime() - NounSDK.initStartTimeStamp,
            0,
            0,
            NounSDK.initCount
        )
        // The process exits here, so queued init listeners are never notified.
        exitProcess(0)
    }
}
