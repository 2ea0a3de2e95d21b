/*
 * Closes the current dialog and starts a login through AlveNixConfigManager for the task key at
 * the detail's current index. The outcome arrives later through ILoginCallback. Success sets
 * detail.isLogin and reports "red_login_success". Failure shows a toast and reports
 * "red_login_failed". A null detail reports "red_packet_failed" right away.
 */
package app.alvenix.redpacket

import android.widget.Toast
import app.redpacket.NodeEndState
import app.redpacket.RedPacketNodeDetail
import app.redpacket.node.Node
import app.redpacket.node.NodeCallback
import com.bytedance.ug.sdk.luckycat.api.callback.ILoginCallback
import com.bytedance.ug.sdk.luckycat.utils.Logger
import alvenix.config.AlveNixConfigManager

class RedPacketLoginNode : Node {

    override fun execute(detail: RedPacketNodeDetail?, listener: NodeCallback) {
        Logger.d("RedPacketNodeManager", "process: ${getName()} start")
        detail?.let {

            detail.curRedDialog?.dismiss()

            // Indexing taskKeys with detail.index throws if the index is out of range, so the
            // index must already point at a valid key when this node runs.
            AlveNixConfigManager.getInstance().login(detail.context, "", detail.taskKeys[detail.index], object : ILoginCallback {
                override fun loginFailed(errCode: Int, errMsg: String?) {
                    Logger.d("RedPacketNodeManager", "login failed")
                    Toast.makeText(detail.context, "请先完成登录~", Toast.LENGTH_SHORT).show()
                    listener.onResult(detail, NodeEndState(getName(), "red_login_failed"))
                }

                override fun loginSuccess() {
                    Toast.makeText(detail.context, "登录成功", Toast.LENGTH_SHORT).show()
                    // isLogin is set before the callback so that the next node already sees the
                    // logged-in state.
                    detail.isLogin = true
                    Logger.d("RedPacketNodeManager", "login success")
                    listener.onResult(detail, NodeEndState(getName(), "red_login_success"))
                }
            })
        } ?: run {
            Logger.d("RedPacketNodeManager", "detail is null")
            listener.onResult(detail, NodeEndState(getName(), "red_packet_failed"))
            return
        }
    }
}
