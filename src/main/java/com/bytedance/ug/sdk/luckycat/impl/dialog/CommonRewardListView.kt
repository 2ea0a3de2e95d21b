/*
 * Rebuilds its children from a reward list on each setupItems call: one 16 sp dark text line per
 * reward, with rewardText choosing the wording by rewardType.
 */
package com.bytedance.ug.sdk.luckycat.impl.dialog

import android.content.Context
import android.view.Gravity
import android.widget.LinearLayout
import android.widget.TextView
import com.alralin.nounsdk.noun_lite.R
import com.bytedance.ug.sdk.luckycat.api.custom_task.Reward

/**
 * The rewards of a dialog, one per line: "drama" episodes, "exp" coins, "rmb" cash in fen; any
 * other type by its text.
 */
open class CommonRewardListView(context: Context) : LinearLayout(context) {

    init {
        orientation = VERTICAL
        gravity = Gravity.CENTER_HORIZONTAL
    }

    fun setupItems(rewards: List<Reward>) {
        // Cleared first, so each call replaces the previous list, and an empty list leaves the
        // view empty.
        removeAllViews()
        rewards.forEach { reward ->
            addView(TextView(context).apply {
                text = rewardText(reward)
                textSize = 16f
                setTextColor(0xFF222222.toInt())
            })
        }
    }

    /**
     * rmb amounts are in fen, so 150 is formatted as 1.5. An unknown type with an empty
     * description falls back to its type and amount, such as "coin 30".
     */
    private fun rewardText(reward: Reward): String = when (reward.rewardType) {
        "drama" -> context.getString(R.string.alralin_reward_drama, reward.rewardAmount)
        "rmb" -> context.getString(R.string.alralin_reward_rmb, reward.rewardAmount / 100.0)
        "exp" -> context.getString(R.string.alralin_reward_exp, reward.rewardAmount)
        else -> reward.rewardDesc.ifEmpty { "${reward.rewardType} ${reward.rewardAmount}" }
    }
}
