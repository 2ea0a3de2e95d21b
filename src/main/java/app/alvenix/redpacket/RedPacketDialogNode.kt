/*
 * Shows a reward dialog for the reward stored on the detail and waits until the dialog is
 * dismissed before reporting success. Execute reads redPacketReward, opens a RewardDialog on the
 * detail's activity, attaches DismissListener and then clears redPacketReward. A missing detail, a
 * missing reward or a finishing or destroyed activity each report "red_packet_failed" right away.
 */
package app.alvenix.redpacket

import android.content.DialogInterface
import app.popup.RewardDialog
import app.redpacket.NodeEndState
import app.redpacket.RedPacketNodeDetail
import app.redpacket.RedPacketReward
import app.redpacket.node.Node
import app.redpacket.node.NodeCallback
import com.bytedance.ug.sdk.luckycat.api.custom_task.Reward
import com.bytedance.ug.sdk.luckycat.utils.Logger

class RedPacketDialogNode : Node {

    override fun execute(detail: RedPacketNodeDetail?, listener: NodeCallback) {
        Logger.d("RedPacketNodeManager", "process: ${getName()} start")
        detail?.let {
            detail.redPacketReward?.let { packetReward ->

                // only show the dialog while the activity is still alive; otherwise the node fails
                detail.context.takeIf { !it.isDestroyed && !it.isFinishing }?.let { activity ->
                    val successDialog = RewardDialog(
                        activity,
                        listOf(Reward(packetReward.rewardType, packetReward.rewardAmount)),
                        true,
                        packetReward.currentRewardData,
                        null
                    )

                    // Success is reported only when the dialog closes, so the next node runs after
                    // the user dismisses the dialog rather than when it appears.
                    successDialog.setOnDismissListener(DismissListener(packetReward, this, detail, listener))

                    successDialog.show()
                } ?: listener.onResult(detail, NodeEndState(getName(), "red_packet_failed"))

                // The reward is cleared whether or not the dialog was shown, so a later
                // RedPacketRewardNode run requests a new reward instead of short-circuiting on
                // this one.
                detail.redPacketReward = null

            } ?: run {
                Logger.d("RedPacketNodeManager", "reward dialog show wrong")
                listener.onResult(detail, NodeEndState(getName(), "red_packet_failed"))
                detail.redPacketReward = null
                return
            }
        } ?: run {
            Logger.d("RedPacketNodeManager", "detail is null")
            listener.onResult(detail, NodeEndState(getName(), "red_packet_failed"))
            return
        }
    }

    /**
     * Keeps the node, detail and callback so that dismissal can report success under this node's
     * name. The stored reward is not read in onDismiss.
     */
    class DismissListener(
        private val reward: RedPacketReward,
        private val node: RedPacketDialogNode,
        private val detail: RedPacketNodeDetail,
        private val listener: NodeCallback
    ) : DialogInterface.OnDismissListener {

        override fun onDismiss(dialog: DialogInterface?) {
            Logger.d("RedPacketNodeManager", "reward dialog dismiss")
            listener.onResult(detail, NodeEndState(node.getName(), "red_packet_success"))
        }
    }
}
