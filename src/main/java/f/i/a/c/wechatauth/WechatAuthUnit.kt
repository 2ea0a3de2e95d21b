/*
 * Runs a self-check unit for WeChat authorization that passes only when the user refuses the
 * request. test() fetches the AuthProvider registered under the key "test" and starts an
 * authorization. AuthResultCallback turns the outcome into the unit's onSuccess or onFail. guide()
 * supplies the two steps the user follows.
 */
package f.i.a.c.wechatauth

import android.content.Context
import app.auth.AuthCallback
import app.auth.AuthDataWx
import app.auth.AuthProvider
import app.auth.AuthRequest
import com.bytedance.ug.sdk.detect.IUnit
import com.bytedance.ug.sdk.detect.IUnitResultCallback
import com.bytedance.ug.sdk.detect.StepGuide
import com.bytedance.ug.sdk.detect.Visibility
import com.bytedance.ug.sdk.luckycat.api.utils.ServiceManager

class WechatAuthUnit : IUnit {

    /**
     * A granted authorization reports failure, because this unit expects a refusal.
     */
    private class AuthResultCallback(private val callback: IUnitResultCallback) : AuthCallback<AuthDataWx> {
        override fun onSuccess(data: AuthDataWx) {
            callback.onFail("操作有误，请在微信app中选择拒绝授权。也有可能是你之前同意过授权，微信有缓存，如果是这样，请暂时忽略该错误")
        }

        override fun onError(code: Int, msg: String) {
            // 66104 and 66102 both mean the denial callback was delivered
            if (code == 66104) {
                callback.onSuccess("积分SDK成功收到了拒绝回调")
                return
            }
            if (code == 66102) {
                callback.onSuccess("积分SDK顺利收到了拒绝回调")
                return
            }
            // Other codes map to a failure message with the provider's msg appended. For example,
            // 66101 gives the not-installed text followed by " (msg: …)".
            val message: String = when (code) {
                66101 -> "微信未安装？请安装微信后重试"
                66103 -> "未传入appid？请检查初始化WxConfig"
                66105 -> "积分请求失败，请保证网络通畅后重试。若仍有问题，请抓取日志并联系技术支持"
                else -> "请检查是否按步骤操作。若仍有问题，请抓取日志并联系技术支持"
            }

            callback.onFail("$message (msg: $msg)")
        }
    }

    override fun name(): String {
        return "微信授权：拒绝授权"
    }

    override fun visibility(): Visibility {
        return Visibility.PUBLIC
    }

    override fun test(context: Context, callback: IUnitResultCallback) {
        val type = "test"
        // The service is looked up anew on each test call, and the same "test" key is also passed
        // into the request.
        val service = ServiceManager.getInstance().getService(AuthProvider::class.java, type)
        val request = AuthRequest(context, type, false)
        val authCallback: AuthCallback<AuthDataWx> = AuthResultCallback(callback)
        service.authorize(request, authCallback)
    }

    override fun guide(): List<StepGuide> {
        val steps = ArrayList<StepGuide>()
        steps.add(StepGuide("点击上方按钮，发起微信授权"))
        steps.add(StepGuide("在微信app中，选择拒绝授权"))
        return steps
    }

}
