/*
 * Shows the red packet dialog for the current task and turns the user's click into a NodeCallback
 * result. execute looks up the model for taskKeys[index] in packetMap and builds the dialog once,
 * storing it in detail.curRedDialog. It then wires an open handler and a FirstPacketCloseListener
 * that report through the same listener. Each show and click is tracked under one popup key chosen
 * from the model.
 */
package app.alvenix.redpacket

import android.view.View
import app.popup.PopupTracker
import app.redpacket.NodeEndState
import app.redpacket.RedPacketNodeDetail
import app.redpacket.node.Node
import app.redpacket.node.NodeCallback
import app.redpacket.node.name
import f.i.a.c.redpacketdialog.RedPacketDialogV1
import app.withdraw.WithdrawPresenter
import com.bytedance.ug.sdk.luckycat.utils.Logger

class FirstPacketDialogNode: Node {
    /**
     * Holds everything the close click needs, since the click arrives after execute has returned.
     * Clearing curRedDialog on close lets a later execute build a fresh dialog.
     */
    class FirstPacketCloseListener(val dialog: RedPacketDialogV1,val node: FirstPacketDialogNode, val listener: NodeCallback, val detail: RedPacketNodeDetail, val popupKey: String): View.OnClickListener {
        override fun onClick(view: View) {
            Logger.d("RedPacketNodeManager", "first packet onclick close")
            dialog.dismiss()
            detail.curRedDialog = null
            listener.onResult(detail,NodeEndState(node.name,"dialog_onclick_close"))
            PopupTracker.trackPopupClick(popupKey,"close")
        }
    }

    override fun execute(detail: RedPacketNodeDetail?, listener: NodeCallback) {
        Logger.d("RedPacketNodeManager", "process: ${this.name} start")
        if(detail == null) {
            Logger.d("RedPacketNodeManager", "detail is null")
            listener.onResult(detail, NodeEndState(name,"red_packet_failed"))
            return
        }

        val model = detail.packetMap[detail.taskKeys[detail.index]]
        if(model == null) {
            listener.onResult(detail, NodeEndState(name,"red_packet_failed"))
            return
        }

        // When detail already holds a dialog, execute shows nothing and reports no result.
        if(detail.curRedDialog == null) {
            detail.curRedDialog = RedPacketDialogV1(detail.context, WithdrawPresenter(model))
            // Login takes precedence: isLogin true with isWithdraw false gives the login wallet
            // key whatever isAdShow is. Only a logged-out model looks at isAdShow.
            val popupKey = if(model.isLogin) {
                if(model.isWithdraw) {
                    "newuser_redpack_login_withdraw"
                }else {
                    "newuser_redpack_login_wallet"
                }
            }else
                if(model.isAdShow) {
                    "newuser_redpack_ad_wallet"
                }else {
                    "newuser_redpack_direct"
                }
            val dialog = detail.curRedDialog as? RedPacketDialogV1
            if(dialog != null) {
                // Opening reports a result but leaves the dialog on screen and curRedDialog set.
                dialog.setButtonListener {
                    Logger.d("RedPacketNodeManager", "first packet onclick open")
                    listener.onResult(detail, NodeEndState(name,"dialog_onclick_open"))
                    PopupTracker.trackPopupClick(popupKey,"main_btn")
                }
                dialog.setCloseListener(FirstPacketCloseListener(dialog,this,listener, detail,popupKey))
                dialog.show()
                detail.isShow = true
                PopupTracker.trackPopupShow(popupKey)
            } else {
                listener.onResult(detail, NodeEndState(name,"red_packet_failed"))
            }
        }
    }
}
