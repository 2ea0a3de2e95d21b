package ui.toast

import android.app.Activity

/**
 * The host's way of showing the reward SDK's toasts over an activity, and of taking the shown one
 * away.
 */
interface ToastCallback {
    fun show(act: Activity, text: String)
    fun dismiss()
}
