/*
 * Shows the same red-packet dialog as RedPacketDialogV1 but inflates layout v2. That layout must
 * hold the same six view ids, or the lazy lookups fail when bindEvents first touches them during
 * init. Presenter data is copied into the views once, at construction. Later changes in the
 * presenter show only if a bind method is called again. Both buttons route to
 * presenter.onButtonClick() unless a caller installs its own listener.
 */
package f.i.a.c.redpacketdialog

import android.app.Activity
import android.app.Dialog
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import app.redpacket.RedPacketDialogContract
import com.alralin.nounsdk.noun_lite.R

class RedPacketDialogV2(context: Activity, private val presenter: RedPacketDialogContract.View) : Dialog(context, R.style.alralin_alvenix_dialog) {
    /**
     * These lazy fields stay unresolved until bindEvents reads them, which happens after
     * setContentView.
     */
    private val actionButton: ImageView by lazy { findViewById(R.id.alvenix_iv_btn) }
    private val closeButton: ImageView by lazy { findViewById(R.id.alvenix_iv_close) }
    private val maxCashText: TextView by lazy { findViewById(R.id.alvenix_tv_max_cash) }
    private val titleText: TextView by lazy { findViewById(R.id.alvenix_tv_title) }
    private val hintText: TextView by lazy { findViewById(R.id.alvenix_tv_hint) }
    private val hintIcon: ImageView by lazy { findViewById(R.id.alvenix_iv_hint_icon) }

    init {
        ownerActivity = context
        setContentView(layoutId)
        setCanceledOnTouchOutside(false)
        try {
            window?.setWindowAnimations(R.style.alvenixFloatAnimation)
        } catch (th: Throwable) {
        }
        // This overrides the false set just above, so an outside tap cancels the dialog and fires
        // the cancel listener.
        setCanceledOnTouchOutside(true)
        setCancelable(true)
        // A cancel (a tap outside) ends the packet as the close button does.
        setOnCancelListener { closeButton.performClick() }
        bindEvents()
    }

    fun bindEvents() {
        bindTitle()
        bindHintText()
        bindMaxCash()
        bindButtonBackground()
        bindHintIcon()
        closeButton.setOnClickListener(View.OnClickListener { presenter.onButtonClick() })
        actionButton.setOnClickListener(View.OnClickListener { presenter.onButtonClick() })
    }

    fun setButtonListener(listener: View.OnClickListener) {
        actionButton.setOnClickListener(listener)
    }

    /**
     * This is read in init before the class body finishes constructing, which works only because
     * the getter returns a constant resource id.
     */
    val layoutId: Int
        get() = R.layout.alralin_alvenix_dialog_redpacket_v2

    fun setCloseListener(listener: View.OnClickListener) {
        closeButton.setOnClickListener(listener)
    }

    fun bindTitle() {
        titleText.text = presenter.title
    }

    fun bindHintText() {
        hintText.text = presenter.cashDesc
    }

    fun bindMaxCash() {
        maxCashText.text = presenter.cashAmountDesc
    }

    fun bindButtonBackground() {
        if (presenter.isAdShow) {
            actionButton.background = context.getDrawable(R.drawable.alralin_alvenix_dialog_btn_vedio)
        } else {
            actionButton.background = context.getDrawable(R.drawable.alralin_alvenix_dialog_btn)
        }
    }

    fun bindHintIcon() {
        if (presenter.isWithdraw) {
            hintIcon.visibility = View.VISIBLE
        } else {
            hintIcon.visibility = View.GONE
        }
    }

    /**
     * The back key is swallowed here.
     */
    override fun onBackPressed() {}

    companion object
}
