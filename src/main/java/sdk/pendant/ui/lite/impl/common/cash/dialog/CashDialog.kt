package sdk.pendant.ui.lite.impl.common.cash.dialog

import android.app.Activity
import app.popup.RewardDialog
import com.bytedance.ug.sdk.luckycat.api.callback.CurrentRewardData
import com.bytedance.ug.sdk.luckycat.api.custom_task.Reward

/** The cash-received popup: the reward dialog with one cash line (amount in fen) and the wallet after it. */
fun CashDialog(activity: Activity, amount: Int, currentRewardData: CurrentRewardData?): RewardDialog =
    RewardDialog(activity, listOf(Reward("rmb", amount)), true, currentRewardData)
