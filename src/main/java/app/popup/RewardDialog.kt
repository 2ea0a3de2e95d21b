/*
 * The reward rows and balance are laid out in onCreate, which runs on the first show. show refuses
 * a finishing or destroyed activity, so such a dialog is never built and its onClose never runs.
 */
package app.popup

import android.app.Activity
import android.app.Dialog
import android.os.Bundle
import android.view.Window
import android.widget.LinearLayout
import android.widget.TextView
import com.alralin.nounsdk.noun_lite.R
import com.bytedance.ug.sdk.luckycat.api.callback.CurrentRewardData
import com.bytedance.ug.sdk.luckycat.api.custom_task.Reward

/**
 * The reward-result dialog: one line per reward ("drama" episodes unlocked, "exp" coins, "rmb"
 * cash in fen) and, when showBalance is set and the wallet is known, the balance after the reward.
 * The button closes it; onClose runs then.
 */
class RewardDialog(
    private val activity: Activity,
    private val rewards: List<Reward>,
    private val showBalance: Boolean,
    private val currentRewardData: CurrentRewardData? = null,
    private val onClose: (() -> Unit)? = null
) : Dialog(activity) {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Called before setContentView, since a window feature can only be requested before
        // content is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        setContentView(R.layout.alralin_reward_dialog)
        val list = findViewById<LinearLayout>(R.id.alralin_reward_list)
        // One 16sp row per reward, in list order; an empty list adds no rows.
        rewards.forEach { reward ->
            list.addView(TextView(context).apply {
                text = rewardText(reward)
                textSize = 16f
            })
        }
        val balance = findViewById<TextView>(R.id.alralin_reward_balance)
        val wallet = currentRewardData
        if (showBalance && wallet != null) {
            // rmb is in fen and is shown divided by 100, e.g. 250 becomes 2.5.
            balance.text = context.getString(R.string.alralin_reward_balance, wallet.gold, wallet.rmb / 100.0)
        } else {
            balance.visibility = android.view.View.GONE
        }
        findViewById<TextView>(R.id.alralin_reward_confirm).setOnClickListener {
            // onClose runs only from this button; a dialog closed any other way skips it.
            dismiss()
            onClose?.invoke()
        }
    }

    /**
     * Unknown types fall back to rewardDesc, or, when that is empty, to type and amount, e.g.
     * "coupon 3"; "rmb" amounts are fen, so 150 shows as 1.5.
     */
    private fun rewardText(reward: Reward): String = when (reward.rewardType) {
        "drama" -> context.getString(R.string.alralin_reward_drama, reward.rewardAmount)
        "rmb" -> context.getString(R.string.alralin_reward_rmb, reward.rewardAmount / 100.0)
        "exp" -> context.getString(R.string.alralin_reward_exp, reward.rewardAmount)
        else -> reward.rewardDesc.ifEmpty { "${reward.rewardType} ${reward.rewardAmount}" }
    }

    override fun show() {
        if (activity.isFinishing || activity.isDestroyed) return
        super.show()
    }
}
