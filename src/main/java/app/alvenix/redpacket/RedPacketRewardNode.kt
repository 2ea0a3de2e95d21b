/*
 * Obtains the reward for the detail's current task key and picks the next branch by whether the
 * reward carries a withdraw key. A reward already stored on the detail is reused without a
 * request. Otherwise a loading dialog stays up while ApiClient sends the request, and RewardParser
 * turns the response into a RedPacketReward that is stored on the detail before the result is
 * reported.
 */
package app.alvenix.redpacket

import alvenix.task.ApiClient
import alvenix.task.JsonParser
import alvenix.task.RequestParams
import app.redpacket.NodeEndState
import app.redpacket.RedPacketNodeDetail
import app.redpacket.RedPacketReward
import app.redpacket.node.Node
import app.redpacket.node.NodeCallback
import alvenix.dialog.LoadingDialog
import com.bytedance.ug.sdk.luckycat.api.callback.CurrentRewardData
import com.bytedance.ug.sdk.luckycat.utils.Logger
import org.json.JSONObject

class RedPacketRewardNode : Node {

    override fun execute(detail: RedPacketNodeDetail?, listener: NodeCallback) {
        Logger.d("RedPacketNodeManager", "process: ${getName()} start")
        detail?.let {

            detail.curRedDialog?.dismiss()
            detail.curRedDialog = null

            // A stored reward whose withdrawKey is empty or whitespace leads to "get_red_reward".
            // Any non-blank withdrawKey leads to "get_red_withdraw".
            detail.redPacketReward?.let {
                listener.onResult(
                    detail,
                    NodeEndState(
                        getName(),
                        if (it.withdrawKey.isNotBlank()) "get_red_withdraw" else "get_red_reward"
                    )
                )
                // Returning here skips the network request, so the callback runs only once.
                return
            }

            //加载框
            val loadingDialog = LoadingDialog("领奖中", detail.context)
            loadingDialog.show()
            ApiClient.send(
                RequestParams(detail.taskKeys[detail.index]),
                RewardParser(), object : alvenix.task.DataCallback<RedPacketReward> {
                    // The loading dialog is dismissed first on both the success and the failure
                    // path. A null reward reports failure and leaves detail.redPacketReward unset.
                    override fun onSuccess(data: RedPacketReward?, currentRewardData: CurrentRewardData?) {
                        loadingDialog.dismiss()
                        data?.run {
                            // The response's currentRewardData is attached to the reward so that
                            // RedPacketDialogNode can pass it on to RewardDialog.
                            this.currentRewardData = currentRewardData
                            detail.redPacketReward = this

                            listener.onResult(
                                detail,
                                NodeEndState(
                                    getName(),
                                    if (withdrawKey.isNotBlank()) "get_red_withdraw" else "get_red_reward"
                                )
                            )
                        } ?: listener.onResult(detail, NodeEndState(getName(), "red_packet_failed"))
                    }

                    override fun onFail(errCode: Int, errMsg: String) {
                        loadingDialog.dismiss()
                        Logger.d("RedPacketNodeManager", "onFailed: go reward errCode = $errCode , errMsg = $errMsg")
                        listener.onResult(detail, NodeEndState(getName(), "red_packet_failed"))
                    }
                })

        } ?: run {
            Logger.d("RedPacketNodeManager", "detail is null")
            listener.onResult(detail, NodeEndState(getName(), "red_packet_failed"))
            return
        }
    }

    class RewardParser : JsonParser<RedPacketReward> {
        override fun parse(data: JSONObject): RedPacketReward? {
            return parseReward(data)
        }

        /**
         * Takes type and amount from the first reward_list entry and cash_amount and task_key from
         * withdraw_info, using "" or 0 for any missing part. For example,
         * {"reward_list":[{"type":"coin","amount":50}]} gives ("coin", 50, 0, ""). An empty
         * reward_list makes get(0) throw, and the catch then returns null.
         */
        private fun parseReward(data: JSONObject): RedPacketReward? {
            return try {
                RedPacketReward(
                    data.optJSONArray("reward_list")?.get(0)?.let {
                        (it as? JSONObject)?.optString("type")
                    } ?: "",
                    data.optJSONArray("reward_list")?.get(0)?.let {
                        (it as? JSONObject)?.optInt("amount")
                    } ?: 0,
                    data.optJSONObject("withdraw_info")?.optInt("cash_amount") ?: 0,
                    data.optJSONObject("withdraw_info")?.optString("task_key") ?: ""
                )
            } catch (error: Throwable) {
                null
            }
        }
    }
}
