/*
 * Shows a withdrawal-success popup as an activity, launched through the companion `startActivity`
 * with an amount and a withdraw type in the intent. `onCreate` fills in the host app's icon and
 * name and reads both extras. It then sets the channel hint texts, fades in the two step views,
 * and closes itself three seconds later. Every view lookup goes through `findCachedView`, which
 * stores `findViewById` results in `viewCache`. The back key does nothing, and the show and
 * close-click events go to `PopupTracker`.
 */
package com.bytedance.ug.sdk.luckycat.impl.wallet.dialog

import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.View
import android.widget.TextView

import com.bytedance.ug.sdk.luckycat.api.view.IEventListener
import com.bytedance.ug.sdk.luckycat.api.view.IExposeView
import com.bytedance.ug.sdk.luckycat.impl.act.BaseActivity
import com.bytedance.ug.sdk.luckycat.impl.view.RoundImageView
import com.bytedance.ug.sdk.luckycat.impl.widget.CountDownView
import com.alralin.nounsdk.noun_lite.R

import app.popup.PopupTracker
import ext.sdk.base.core.withdraw.api.WithdrawType
import ext.sdk.base.core.format.PriceFormatter
import ext.sdk.base.core.settings.DialogSettings

class WithDrawSuccessDialogActivityV2 : BaseActivity(), IExposeView {
    override var mEventListener: IEventListener? = null

    /**
     * Keyed by view id. A missing view is stored as null, so it is searched for again on every
     * later lookup.
     */
    private val viewCache: HashMap<Int?, View?> = HashMap<Int?, View?>()
    /**
     * Default channel, kept unless the launch intent carries a `WithdrawType`.
     */
    private var withdrawType = WithdrawType.WX

    private fun bindWithdrawHints() {

        // Only ALIPAY rewrites the two hint texts; WX and any other type keep the layout's own
        // text.
        when (withdrawType) {
            WithdrawType.ALIPAY -> {
                (this.findCachedView(R.id.withdraw_channel_hint) as TextView?)
                    ?.setText(this.getResources().getString(R.string.withdraw_type_title_alipay))
                (this.findCachedView(R.id.withdraw_pay_hint) as TextView?)
                    ?.setText(this.getResources().getString(R.string.withdraw_hint_alipay))
            }

            else -> {}
        }
    }

    /**
     * Both step views start transparent and then fade in over 300 ms each. Step 2 starts at 700 ms
     * and is done at 1000 ms; step 3 starts at 1700 ms and is done at 2000 ms. The finish at 3000
     * ms leaves about one second with both fully visible.
     */
    private fun showWithdrawSuccess(amount: Int) {
        (this.findCachedView(R.id.alralin_dialog_withdraw_money_text) as TextView?)
            ?.setText(PriceFormatter.format(amount))
        this.findCachedView(R.id.alralin_dialog_withdraw_step_2)?.setAlpha(0f)
        this.findCachedView(R.id.alralin_dialog_withdraw_step_2)
            ?.setVisibility(View.VISIBLE)
        this.findCachedView(R.id.alralin_dialog_withdraw_step_3)?.setAlpha(0f)
        this.findCachedView(R.id.alralin_dialog_withdraw_step_3)
            ?.setVisibility(View.VISIBLE)
        this.findCachedView(R.id.alralin_dialog_withdraw_step_2)?.animate()
            ?.alpha(1f)?.setDuration(300)?.setStartDelay(700)?.start()

        this.findCachedView(R.id.alralin_dialog_withdraw_step_3)?.animate()
            ?.alpha(1f)?.setDuration(300)?.setStartDelay(1700)?.start()

        Handler(Looper.getMainLooper()).postDelayed(Runnable { this@WithDrawSuccessDialogActivityV2.finish() }, 3000)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        this.setContentView(R.layout.alralin_alvenix_dialog_withdraw_v2)
        // Touches outside the window do not dismiss the popup, so only the close view, the timer
        // or an invalid amount end it.
        this.setFinishOnTouchOutside(false)


        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) { //8.0以下强制竖屏
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)
        }

        (findCachedView(R.id.alralin_alvenix_app_icon) as RoundImageView)
            .setImageDrawable(this.getPackageManager().getApplicationIcon(this.getPackageName()))
        (findCachedView(R.id.alralin_alvenix_app_name) as TextView).setText(
            this.getPackageManager().getApplicationLabel(this.getApplicationInfo())
                .toString() + "的红包"
        )
        mEventListener?.onEvent("show", null)

        val launchIntent = this.getIntent()
        if (launchIntent != null) {
            // Any extra that is absent or not a `WithdrawType` leaves the WX default in place.
            val obj = launchIntent.getSerializableExtra("withdraw_type")
            if (obj != null && obj is WithdrawType) {
                this.withdrawType = obj
            }
        }
        this.bindWithdrawHints()

        // A missing extra yields -1, which fails the check and finishes the activity; an amount of
        // 0 is still shown. Calling `finish()` does not return, so the rest of `onCreate` still
        // runs.
        val amount = if (this.getIntent() != null) this.getIntent()!!.getIntExtra("amount", -1) else null
        if (amount != null && amount >= 0) {
            this.showWithdrawSuccess(amount)
        } else {
            this.finish()
        }

        this.findCachedView(R.id.alralin_dialog_withdraw_close)
            ?.setOnClickListener(View.OnClickListener {
                this.finish()
                PopupTracker.trackPopupClick("wechat_withdraw_success", "close");
            })
        // Mode 0 means no countdown on the close view. Any other mode starts one, and its second
        // argument is true only for mode 1. Here the close view is cast to `CountDownView`.
        val setting = DialogSettings.instance
        if ((setting!!.countDownMode() != 0)) {
            (this.findCachedView(R.id.alralin_dialog_withdraw_close) as CountDownView?)
                ?.startCountDown(setting.countDownDuration(), setting.countDownMode() == 1)
        }
        PopupTracker.trackPopupShow("wechat_withdraw_success")
    }

    override fun registerListener() {
        super<IExposeView>.registerListener()
    }

    override fun registerListener(eventListener: IEventListener) {
        super<IExposeView>.registerListener(eventListener)
    }

    /**
     * Calls `findViewById` only for ids not yet cached with a non-null view, then reuses the
     * stored view.
     */
    override fun findCachedView(id: Int): View? {
        var view = viewCache.get(id)
        if (view == null) {
            view = this.findViewById<View?>(id)
            viewCache.put(id, view)
        }
        return view
    }

    /**
     * Left empty so the back key cannot close the popup.
     */
    @Deprecated("Deprecated in Java")
    override fun onBackPressed() {
    }

    companion object {
        fun startActivity(context: Context, amount: Int, withdrawType: WithdrawType) {
            try {
                val intent = Intent(context, WithDrawSuccessDialogActivityV2::class.java)
                intent.putExtra("amount", amount)
                intent.putExtra("withdraw_type", withdrawType)
                // Needed so a non-activity context can start this activity. Any failure to launch
                // is caught and ignored.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                context.startActivity(intent)
            } catch (e: Throwable) {
            }
        }
    }
}
