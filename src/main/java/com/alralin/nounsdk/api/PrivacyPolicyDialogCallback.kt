/*
 * Turns the loaded policy list into a dialog that the user cannot dismiss without choosing. The
 * chosen button continues or stops start-up through a PrivacyPolicyCallback built for the same
 * config.
 */
package com.alralin.nounsdk.api

import android.app.Activity
import android.app.AlertDialog
import app.config.model.PolicyEntity
import core.utils.PrefsStore

/**
 * Shows the privacy dialog on the activity. Accepting stores the choice and goes on with
 * start-up; declining ends it through PrivacyPolicyCallback.
 */
class PrivacyPolicyDialogCallback(
    private val activity: Activity,
    private val config: NounSdkConfig
) {
    fun onPolicyLoaded(policies: List<PolicyEntity>) {
        // A finishing activity can no longer show a dialog, so the policies are dropped and
        // neither outcome runs.
        if (activity.isFinishing) return
        // Each title is wrapped in book-title marks and joined with the Chinese enumeration comma,
        // e.g. two policies A and B give 《A》、《B》.
        val names = policies.joinToString("、") { "《${it.policyText}》" }
        val result = PrivacyPolicyCallback(config)
        // The dialog is not cancelable, so back or outside taps cannot close it and one of the two
        // buttons must decide.
        AlertDialog.Builder(activity)
            .setTitle("用户协议与隐私政策")
            .setMessage("请阅读并同意$names 后继续使用")
            .setCancelable(false)
            .setPositiveButton("同意") { dialog, _ ->
                PrefsStore.getInstance(NounSDK.PRIVACY_POLICY_CONFIG)
                    .putBoolean(NounSDK.PRIVACY_POLICY_ACCEPTED, true)
                dialog.dismiss()
                // The accepted flag is written before onSuccess, so it is already stored when
                // start-up carries on.
                result.onSuccess()
            }
            .setNegativeButton("不同意") { dialog, _ ->
                dialog.dismiss()
                result.onFail()
            }
            .show()
    }
}
