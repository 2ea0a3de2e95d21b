package com.alralin.nounsdk.api

import app.bus.EventBus
import app.event.SdkInitEvent
import com.alralin.nounsdk.api.utils.InstallUtils

/**
 * Finishes start-up with the inner init's result: NounSDK's listeners, the first-init counter and
 * the SdkInitEvent that the home screen waits for.
 */
class InitCompleteListener : NounSDK.InitListener {
    override fun onInitComplete(isSuccess: Boolean, code: Int, message: String?) {
        if (isSuccess) {
            InstallUtils.onInitSuccess()
        }
        NounSDK.onNounSdkInitResult(isSuccess, code, message ?: "")
        EventBus.getInstance().post(SdkInitEvent(isSuccess))
    }
}
