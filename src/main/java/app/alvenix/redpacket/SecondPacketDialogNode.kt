/*
 * Shows the second red packet dialog for the current task and turns its button clicks into node
 * results. The packet model is found by the key at nodeDetail.index. The dialog, backed by a
 * WithdrawPresenter, is built and shown only when nodeDetail.curRedDialog is empty. The main
 * button reports "dialog_onclick_open". The close button, through DialogCloseListener, dismisses
 * the dialog, clears curRedDialog and reports "dialog_onclick_close". Each show and click also
 * sends a popup tracking event keyed by popupType.
 */
package app.alvenix.redpacket

import android.view.View
import app.popup.PopupTracker
import app.redpacket.NodeEndState
import app.redpacket.RedPacketNodeDetail
import app.redpacket.node.Node
import app.redpacket.node.NodeCallback
import f.i.a.c.redpacketdialog.RedPacketDialogV2
import app.withdraw.WithdrawPresenter
import com.bytedance.ug.sdk.luckycat.utils.Logger

class SecondPacketDialogNode : Node {

    override fun execute(nodeDetail: RedPacketNodeDetail?, callback: NodeCallback) {
        Logger.d("RedPacketNodeManager", "process: ${this.getName()} start")
        nodeDetail ?: let {
            Logger.d("RedPacketNodeManager", "detail is null")
            callback.onResult(nodeDetail, NodeEndState(this.getName(), "red_packet_failed"))
            return
        }
        val packetModel = nodeDetail.packetMap[nodeDetail.taskKeys[nodeDetail.index]] ?: run {
            callback.onResult(nodeDetail, NodeEndState(this.getName(), "red_packet_failed"))
            return
        }
        // If a dialog is already held, execute returns without showing anything and without
        // calling the callback.
        if (nodeDetail.curRedDialog == null) {
            nodeDetail.curRedDialog = RedPacketDialogV2(
                nodeDetail.context,
                WithdrawPresenter(packetModel)
            )

            // Tracking key depends on how the user got here (login or ad) and where the money goes
            val popupType: String = if (packetModel.isLogin) {
                // Login is checked before isAdShow. For example, isLogin=true and isWithdraw=false
                // gives "newuser_redpack_again_login_wallet" even when isAdShow is true.
                if (packetModel.isWithdraw) {
                    "newuser_redpack_again_login_withdraw"
                } else {
                    "newuser_redpack_again_login_wallet"
                }
            } else if (packetModel.isAdShow) {
                if (packetModel.isWithdraw) {
                    "newuser_redpack_again_ad_withdraw"
                } else {
                    "newuser_redpack_again_ad_wallet"
                }
            } else {
                "newuser_redpack_again_unknown"
            }

            (nodeDetail.curRedDialog as? RedPacketDialogV2)?.apply {
                // The open button neither dismisses the dialog nor clears curRedDialog. Whatever
                // handles "dialog_onclick_open" owns what happens to it next.
                setButtonListener(View.OnClickListener {
                    Logger.d("RedPacketNodeManager", "second packet onclick open")
                    callback.onResult(
                        nodeDetail,
                        NodeEndState(this@SecondPacketDialogNode.getName(), "dialog_onclick_open")
                    )
                    PopupTracker.trackPopupClick(
                        popupType,
                        "main_btn"
                    )
                })

                // The close path passes its own dialog reference so it can dismiss it and release
                // the slot on the shared detail.
                setCloseListener(DialogCloseListener(this, this@SecondPacketDialogNode, callback, nodeDetail, popupType))

                show()
                // Set only after show() returns, so other nodes can tell the dialog was displayed.
                nodeDetail.isShow = true

                PopupTracker.trackPopupShow(popupType)

            } ?: callback.onResult(nodeDetail, NodeEndState(this.getName(), "red_packet_failed"))
        }
    }

    /**
     * Close handler holding everything needed to tear down the dialog and report the close to the
     * same callback and detail.
     */
    class DialogCloseListener(
        private val dialog: RedPacketDialogV2, private val node: SecondPacketDialogNode,
        private val callback: NodeCallback,
        private val detail: RedPacketNodeDetail,
        private val popupType: String
    ) : View.OnClickListener {
        override fun onClick(v: View?) {
            Logger.d("RedPacketNodeManager", "second packet onclick close")
            dialog.dismiss()
            // Clearing the slot lets a later execute build a fresh dialog instead of returning
            // early.
            detail.curRedDialog = null
            callback.onResult(
                detail,
                NodeEndState(node.getName(), "dialog_onclick_close")
            )
            PopupTracker.trackPopupClick(
                popupType,
                "close"
            )
        }
    }

}
