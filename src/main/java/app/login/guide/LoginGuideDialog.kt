package app.login.guide

import android.app.Activity
import android.app.Dialog
import android.os.Bundle
import android.view.View
import android.widget.TextView
import com.alralin.nounsdk.core.login.guide.GuideStyle
import com.alralin.nounsdk.noun_lite.R

/**
 * The login guide with two title lines and a login button. The button answers onConfirm; the
 * close button or back answers onCancel. Empty titles are hidden, an empty button text keeps the
 * layout's.
 */
class LoginGuideDialog(
    activity: Activity,
    private val style: GuideStyle,
    private val enterFrom: String,
    private val listener: GuideActionListener,
    private val titleFirst: String,
    private val titleSecond: String,
    private val btn: String
) : Dialog(activity) {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.noun_dialog_login_guide)
        setCanceledOnTouchOutside(false)
        showText(findViewById(R.id.noun_login_guide_title_first), titleFirst)
        showText(findViewById(R.id.noun_login_guide_title_second), titleSecond)
        val button = findViewById<TextView>(R.id.noun_login_guide_btn)
        if (btn.isNotEmpty()) button.text = btn
        button.setOnClickListener {
            dismiss()
            listener.onConfirm()
        }
        findViewById<View>(R.id.noun_login_guide_close).setOnClickListener { cancel() }
        setOnCancelListener { listener.onCancel() }
    }

    private fun showText(view: TextView, text: String) {
        view.text = text
        view.visibility = if (text.isEmpty()) View.GONE else View.VISIBLE
    }
}
