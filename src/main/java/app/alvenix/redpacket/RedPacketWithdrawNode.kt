/*
 * Withdraws the pending red packet reward for the current task and reports the outcome to the
 * NodeCallback. execute checks for a reward and a live activity. It then asks the WithdrawService
 * from ServiceManager to authorize a WX withdrawal, passing a WithdrawCallback that owns the
 * reward, detail, task key and listener. Every path that sends no request reports failure at once.
 * When a request is sent, the result arrives later through the callback, and the reward is cleared
 * from detail in all cases.
 */
package app.alvenix.redpacket

import android.os.Handler
import android.os.Looper
import alvenix.config.SchemaRouter
import app.redpacket.NodeEndState
import app.redpacket.RedPacketNodeDetail
import app.redpacket.RedPacketReward
import app.redpacket.node.Node
import app.redpacket.node.NodeCallback
import app.redpacket.node.name
import ext.sdk.base.core.withdraw.api.WithdrawType
import sdk.service.impl.feature.withdraw.WithdrawListener
import app.cashout.WithdrawRequest
import sdk.service.impl.feature.withdraw.WithdrawResponse
import app.cashout.WithdrawService
import com.bytedance.ug.sdk.luckycat.api.model.SchemaModel
import com.bytedance.ug.sdk.luckycat.api.service.IWalletService
import com.bytedance.ug.sdk.luckycat.api.utils.ServiceManager
import com.bytedance.ug.sdk.luckycat.impl.wallet.dialog.WithDrawSuccessDialogActivityV2
import com.bytedance.ug.sdk.luckycat.utils.Logger

class RedPacketWithdrawNode : Node {
    override fun execute(detail: RedPacketNodeDetail?, listener: NodeCallback) {
        Logger.d("RedPacketNodeManager", "process: $name start")
        if(detail == null) {
            Logger.d("RedPacketNodeManager", "detail is null")
            listener.onResult(detail, NodeEndState(name,"red_packet_failed"))
            return
        }

        // The task key read here goes into both the request and the callback, tying the withdrawal
        // to the task that was current when execute ran.
        val taskKey = detail.taskKeys[detail.index]
        if(detail.redPacketReward != null) {
            val activity = detail.context
            if(!activity.isDestroyed && !activity.isFinishing) {
                // A withdrawal is sent over the WX channel only while the activity is alive;
                // otherwise no request is sent and the node fails.
                ServiceManager.getInstance().getService(WithdrawService::class.java).run {
                    this.authorize(WithdrawRequest(activity, WithdrawType.WX, detail.redPacketReward!!.withdrawAmount, detail.redPacketReward!!.withdrawKey,emptyMap<String, Any>(),taskKey),null,WithdrawCallback(detail.redPacketReward!!,this@RedPacketWithdrawNode,detail,taskKey,listener))
                }
            } else {
                listener.onResult(detail, NodeEndState(name, "red_packet_failed"))
            }
        } else {
            listener.onResult(detail, NodeEndState(name, "red_packet_failed"))
        }

        // The request and callback already hold the reward, so clearing it leaves the pending
        // withdrawal intact. A later run then finds no reward, sends nothing and fails.
        detail.redPacketReward = null
    }

    /**
     * Carries the reward and flow state so the outcome can be reported after execute has returned;
     * onWithdrawDone does nothing.
     */
    class WithdrawCallback(val reward: RedPacketReward,val node: RedPacketWithdrawNode,val detail: RedPacketNodeDetail,val key: String,val listener: NodeCallback) : WithdrawListener {
        override fun onSuccess(resp: WithdrawResponse) {
            Logger.d("RedPacketNodeManager", "with draw success resp = $resp")
            WithDrawSuccessDialogActivityV2.startActivity(detail.context,resp.amount,resp.type)
            ServiceManager.getInstance().getService(IWalletService::class.java).notifyUpdateWallet()
            // Success is reported 4000 ms after the success screen starts, posted to the main
            // looper, while the wallet refresh is requested at once.
            Handler(Looper.getMainLooper()).postDelayed({
                listener.onResult(detail,NodeEndState(node.name,"red_packet_success"))
            },4000)
        }

        override fun onFailure(code: Int, msg: String) {
            Logger.d("RedPacketNodeManager", "with draw fail, code = $code , msg = $msg")
            // On failure a schema page of type 15 opens with the bar and status bar hidden, the
            // wallet is refreshed, and failure is reported immediately with no delay.
            SchemaRouter.getInstance().openSchema(detail.context, SchemaModel.Builder().setPageType(15).setHideBar(true).setHideStatusBar(true)
                .setNeedEncode(false).build())
            ServiceManager.getInstance().getService(IWalletService::class.java).notifyUpdateWallet()
            listener.onResult(detail,NodeEndState(node.name,"red_packet_failed"))
        }

        override fun onWithdrawDone() {
        }
    }
}
