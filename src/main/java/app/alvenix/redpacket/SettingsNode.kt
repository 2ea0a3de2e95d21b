/*
 * Fetches settings from the server on a background thread and ends the node in success only when
 * the response turns on a flag inside its ab config. execute submits a SettingsTask to ThreadPlus.
 * The task builds the URL from the configured host plus settingsUrl, runs the GET, and parses and
 * checks the reply. It then posts SettingsSuccessPost or SettingsFailurePost to mainHandler, so
 * the listener runs on the main thread. detail is never read, only passed back in the result, so a
 * null detail still runs the request.
 */
package app.alvenix.redpacket

import android.os.Handler
import android.os.Looper
import alvenix.config.AlveNixConfigManager
import app.redpacket.NodeEndState
import app.redpacket.RedPacketNodeDetail
import app.redpacket.node.Node
import app.redpacket.node.NodeCallback
import app.redpacket.node.name
import com.bytedance.ug.sdk.luckycat.utils.Logger
import com.bytedance.ug.sdk.luckycat.utils.ResponseUtils
import com.bytedance.ug.sdk.luckycat.utils.UrlUtils
import com.bytedance.ug.sdk.luckycat.utils.thread.ThreadPlus
import org.json.JSONException
import org.json.JSONObject

class SettingsNode : Node {
    private val settingsUrl = "/reward/customer/init/settings"

    /**
     * An inner class, so the posts can read the node's name and mainHandler; the two nested
     * runnables differ only in the end state they report.
     */
    inner class SettingsTask(val listener: NodeCallback, val detail: RedPacketNodeDetail?) : Runnable{
        inner class SettingsSuccessPost: Runnable {
            override fun run() {
                listener.onResult(detail,NodeEndState(name,"red_packet_success"))
            }
        }

        inner class SettingsFailurePost: Runnable {
            override fun run() {
                listener.onResult(detail,NodeEndState(name,"red_packet_failed"))
            }
        }

        override fun run() {
            val cm = AlveNixConfigManager.getInstance()
            val url: String = cm.getHost() + settingsUrl
            val uriExtra: Map<String, String> = HashMap<String, String>()
            // uriExtra is empty, so appendParams gets no extra parameters to add.
            val newUrl = UrlUtils.appendParams(url, uriExtra)

            var ret: JSONObject? = null
            // No response, empty content, a failed request or a body that is not JSON leaves ret
            // null, which ends in failure.
            try {
                val resp = cm.executeGet(20480, newUrl)
                if (resp != null) {
                    if (resp.content.length > 0) {
                        ret = JSONObject(resp.content)
                    }
                }
            } catch (e: Exception) {
                ret = null
            }

            // A reply lacking either code or message is treated as failed before its error code is
            // read.
            if (ret != null && ret.has("code") && ret.has("message")) {
                val errorCode: Int = ResponseUtils.getIntErrorCode(ret)
                if (errorCode == 0) {
                    val extra = ret.optJSONObject("extra")
                    val abConfig = extra?.optJSONObject("ab_config")
                    // optString returns an empty string for a missing key, so abParams is null
                    // only when extra or ab_config is absent; an empty string then fails to parse
                    // below.
                    val abParams = abConfig?.optString("ab_params")

                    if(abParams != null) {
                        val abParamsObj = try { JSONObject(abParams) } catch (e: JSONException) { null }
                        val pangleRewardObj = abParamsObj?.optJSONObject("pangle_reward")
                        if(pangleRewardObj != null) {
                            val isSpRedpack = pangleRewardObj.optBoolean("is_sp_redpack")
                            // Success comes only when pangle_reward.is_sp_redpack is true. A false
                            // or missing flag, or a missing pangle_reward, or ab_params missing or
                            // not JSON, posts failure.
                            if(isSpRedpack) {
                                mainHandler.post(SettingsSuccessPost())
                            }else {
                                mainHandler.post(SettingsFailurePost())
                            }
                        }else {
                            mainHandler.post(SettingsFailurePost())
                        }
                    }else {
                        mainHandler.post(SettingsFailurePost())
                    }
                } else {
                    // 失败了
                    mainHandler.post(SettingsFailurePost())
                }
            }
            else {
                // 失败了
                mainHandler.post(SettingsFailurePost())
            }
        }
    }

    /**
     * Created when the node is constructed, bound to the main looper, so results posted from the
     * worker thread run there.
     */
    private val mainHandler = Handler(Looper.getMainLooper())

    override fun execute(detail: RedPacketNodeDetail?, listener: NodeCallback) {
        Logger.d("RedPacketNodeManager", "process: ${this.name} start")
        ThreadPlus.submitRunnable(SettingsTask(listener,detail))
    }
}
