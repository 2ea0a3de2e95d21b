package com.alralin.nounsdk.core.login.guide

import android.app.Activity
import android.app.Dialog
import android.os.Bundle
import android.view.View
import android.widget.TextView
import app.login.guide.GuideActionListener
import com.alralin.nounsdk.noun_lite.R

/**
 * The one-title login guide. The button answers onConfirm; the close button or back answers
 * onCancel. An empty title or button text keeps the layout's.
 */
class LoginGuideDialogV2(
    activity: Activity,
    private val enterFrom: String,
    private val listener: GuideActionListener,
    private val titleFirst: String,
    private val btn: String
) : Dialog(activity) {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.noun_dialog_login_guide_v2)
        setCanceledOnTouchOutside(false)
        if (titleFirst.isNotEmpty()) findViewById<TextView>(R.id.noun_login_guide_v2_title).text = titleFirst
        val button = findViewById<TextView>(R.id.noun_login_guide_v2_btn)
        if (btn.isNotEmpty()) button.text = btn
        button.setOnClickListener {
            dismiss()
            listener.onConfirm()
        }
        findViewById<View>(R.id.noun_login_guide_v2_close).setOnClickListener { cancel() }
        setOnCancelListener { listener.onCancel() }
    }
}
