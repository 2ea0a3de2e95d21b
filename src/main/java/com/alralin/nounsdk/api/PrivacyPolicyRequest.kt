package com.alralin.nounsdk.api

import android.os.Handler
import android.os.Looper
import app.config.model.PrivacyConfig

/**
 * Gets the policies the user is asked to accept for this app and hands them to the dialog
 * callback on the main thread.
 */
class PrivacyPolicyRequest(
    private val appId: String,
    private val callback: PrivacyPolicyDialogCallback
) {
    fun sendRequest() {
        val policies = PrivacyConfig().policyH5List
        Handler(Looper.getMainLooper()).post { callback.onPolicyLoaded(policies) }
    }
}
