/*
 * Shows a modal box with a spinner above a fixed caption, which the user cannot dismiss, so
 * whoever shows it must also dismiss it.
 */
package alvenix.dialog

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.Gravity
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView

/**
 * A small modal dialog with a spinner and the given text (e.g. "领奖中") while a request runs.
 */
class LoadingDialog(private val text: String, context: Context) : Dialog(context) {

    init {
        // Neither back nor a touch outside closes it, so it stays up until code dismisses it.
        setCancelable(false)
        setCanceledOnTouchOutside(false)
        val box = LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            gravity = Gravity.CENTER
            setPadding(48, 36, 48, 36)
            setBackgroundColor(Color.parseColor("#CC000000"))
            addView(ProgressBar(context))
            addView(TextView(context).apply {
                // The qualifier is needed because a bare text here would be the TextView's own
                // property.
                text = this@LoadingDialog.text
                setTextColor(Color.WHITE)
                gravity = Gravity.CENTER
            })
        }
        setContentView(box)
        // A transparent window shows only the dark box, not the default dialog frame.
        window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
    }
}
