/*
 * Shows the unlock-all result as a full-screen panel dialog that back and outside touches cannot
 * cancel, and that closes itself three seconds after each show. The window type, flags and layout
 * are set in init, before onCreate inflates the content view.
 */
package app.popup

import android.app.Activity
import android.app.Dialog
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.WindowManager
import com.alralin.nounsdk.noun_lite.R

class UnlockResultDialog(val activity: Activity): Dialog(activity, R.style.alralin_alvenix_dialog2) {
    init {
        setOwnerActivity(activity)
        window?.setType(WindowManager.LayoutParams.TYPE_APPLICATION_PANEL)
        window?.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN)
        window?.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT)
        setCanceledOnTouchOutside(false)
        setCancelable(false)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.alralin_alvenix_unlock_all_result_dialog)
    }

    override fun show() {
        super.show()
        // The delayed dismiss runs on the main looper whatever thread calls show, and each call
        // posts its own 3000 ms timer.
        Handler(Looper.getMainLooper())
            .postDelayed({ dismiss() }, 3000)
    }
}
