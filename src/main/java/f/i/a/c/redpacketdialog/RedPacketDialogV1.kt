/*
 * Builds a modal red-packet dialog from layout v1 and fills its title, hint, maximum-cash text,
 * button background and hint icon from the presenter during construction. The init block sets the
 * content view first, and bindEvents runs after it, so the lazy view lookups resolve against the
 * inflated layout. The close and action buttons both call presenter.onButtonClick() until
 * setCloseListener or setButtonListener replaces them. A cancel replays whatever listener the
 * close button holds at that moment.
 */
package f.i.a.c.redpacketdialog

import android.app.Activity
import android.app.Dialog
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import app.redpacket.RedPacketDialogContract
import com.alralin.nounsdk.noun_lite.R

class RedPacketDialogV1(context: Activity, private val presenter: RedPacketDialogContract.View) : Dialog(context, R.style.alralin_alvenix_dialog) {
    /**
     * Each view is looked up on first access, so none may be read before setContentView runs in
     * init.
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

        // This later call overrides the false set above, so taps outside the window do cancel the
        // dialog.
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

    val layoutId: Int
        get() = R.layout.alralin_alvenix_dialog_redpacket_v1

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
        // isAdShow picks the video-styled button drawable, and otherwise the plain one.
        if (presenter.isAdShow) {
            actionButton.background = context.getDrawable(R.drawable.alralin_alvenix_dialog_btn_vedio)
        } else {
            actionButton.background = context.getDrawable(R.drawable.alralin_alvenix_dialog_btn)
        }
    }

    fun bindHintIcon() {
        // The icon is removed from layout with GONE rather than hidden, so the hint row reflows
        // when isWithdraw is false.
        if (presenter.isWithdraw) {
            hintIcon.visibility = View.VISIBLE
        } else {
            hintIcon.visibility = View.GONE
        }
    }

    /**
     * Empty override, so the back key neither cancels nor dismisses, even though
     * setCancelable(true) is set.
     */
    override fun onBackPressed() {}

    companion object
}
