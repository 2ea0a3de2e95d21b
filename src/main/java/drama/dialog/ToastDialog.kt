package drama.dialog

import android.app.Activity
import android.app.Dialog
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.Gravity
import android.widget.TextView

/**
 * A toast shown as a small dialog over the activity: the text on a dark rounded-off box, closed by
 * a tap outside or by dismiss().
 */
class ToastDialog(activity: Activity, text: String) : Dialog(activity) {
    init {
        setCanceledOnTouchOutside(true)
        setContentView(TextView(activity).apply {
            this.text = text
            setTextColor(Color.WHITE)
            setBackgroundColor(Color.parseColor("#CC000000"))
            gravity = Gravity.CENTER
            setPadding(40, 28, 40, 28)
        })
        window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
    }
}
