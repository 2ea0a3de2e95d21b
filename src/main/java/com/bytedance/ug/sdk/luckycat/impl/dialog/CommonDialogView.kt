/*
 * Inflates one layout into itself and fills it in two phases. The setters only store text,
 * resource ids, the content view and listeners in fields, and refreshView copies them into the
 * inflated views. When the express slot id is not empty, refreshView also requests a native
 * express ad: its rendered view goes into the ad container, and the container is cleared when the
 * ad closes. setCountDown is the one setter that writes straight to its view.
 */
package com.bytedance.ug.sdk.luckycat.impl.dialog

import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import ad.core.util.DisplayUtils
import ad.events.CommonAdLoader
import ad.events.ExpressAdViewListener
import com.alralin.nounsdk.noun_lite.R

/**
 * The reward SDK's common dialog body: top picture and title, title, content (a reward list), main
 * button with icon, hint, auto-claim countdown, close button, and a native express ad below when
 * the dialog has an express slot. The setters take effect at refreshView(), the last call.
 */
class CommonDialogView(
    private val activity: Activity,
    private val tag: String,
    private val expressRit: String
) : FrameLayout(activity) {

    /**
     * Pending values, applied only by refreshView; 0 for an icon or picture means none is applied.
     */
    private var topTitle = ""
    private var title = ""
    private var btnText = ""
    private var hint = ""
    private var btnIcon = 0
    private var topDrawable = 0
    private var content: View? = null
    private var btnListener: OnClickListener? = null
    private var closeListener: OnClickListener? = null

    init {
        // attachToRoot is true, so the layout's views become children of this FrameLayout, which
        // is where the findViewById calls below search.
        LayoutInflater.from(activity).inflate(R.layout.alralin_common_dialog_view, this, true)
    }

    fun setTopTitle(text: String) { topTitle = text }
    fun setTitle(text: String) { title = text }
    fun setBtnText(text: String) { btnText = text }
    fun setHint(text: String) { hint = text }
    fun setBtnIcon(resId: Int) { btnIcon = resId }
    fun setTopDrawable(resId: Int) { topDrawable = resId }
    fun setContent(view: View) { content = view }
    fun setBtnOnClickListener(listener: OnClickListener) { btnListener = listener }
    fun setCloseClickListener(listener: OnClickListener) { closeListener = listener }

    /** The auto-claim countdown: "N秒后自动领取". */
    fun setCountDown(millisUntilFinished: Long) {
        findViewById<TextView>(R.id.alralin_dialog_countdown).apply {
            visibility = VISIBLE
            // Whole seconds, truncated: 4999 ms left shows 4 and 999 ms shows 0.
            text = context.getString(R.string.alralin_dialog_countdown, millisUntilFinished / 1000)
        }
    }

    fun refreshView() {
        findViewById<TextView>(R.id.alralin_dialog_top_title).text = topTitle
        findViewById<TextView>(R.id.alralin_dialog_title).text = title
        findViewById<TextView>(R.id.alralin_dialog_btn).apply {
            text = btnText
            // With icon 0 the button's existing drawables stay as they are; a nonzero id is placed
            // on the left.
            if (btnIcon != 0) setCompoundDrawablesWithIntrinsicBounds(btnIcon, 0, 0, 0)
            // A null listener, when none was set, leaves the button with no click handler.
            setOnClickListener(btnListener)
        }
        findViewById<TextView>(R.id.alralin_dialog_hint).text = hint
        // The top picture changes only for a nonzero id; otherwise the layout's own image stays.
        if (topDrawable != 0) findViewById<ImageView>(R.id.alralin_dialog_top_image).setImageResource(topDrawable)
        findViewById<View>(R.id.alralin_dialog_close).setOnClickListener(closeListener)
        findViewById<FrameLayout>(R.id.alralin_dialog_content).apply {
            // Cleared first so that a second refreshView does not add the content view twice; with
            // no content set, the area stays empty.
            removeAllViews()
            content?.let { addView(it) }
        }
        // An empty express slot id means no ad request and an empty ad container.
        if (expressRit.isNotEmpty()) {
            val adContainer = findViewById<FrameLayout>(R.id.alralin_dialog_express_ad)
            CommonAdLoader.startNativeExpressAd(
                activity,
                CommonAdLoader.NativeExpressAdRequest(expressRit, DisplayUtils.getScreenWidth(activity), 0, tag),
                object : ExpressAdViewListener {
                    override fun onAdRendered(adView: View, width: Float, height: Float) {
                        // The rendered ad view is added as it is; the width and height passed in
                        // are not applied to it.
                        adContainer.addView(adView)
                    }

                    override fun onAdClosed() {
                        adContainer.removeAllViews()
                    }
                })
        }
    }
}
