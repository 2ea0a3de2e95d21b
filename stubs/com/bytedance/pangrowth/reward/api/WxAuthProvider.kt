// Stand-in for the WeChat sign-in that the Pangrowth reward SDK provides (its WeChat AuthProvider, which
// asks the WeChat app for the user's consent), which no registry serves for a device without WeChat:
// each authorize is answered, on the main thread, with what the caller or a test gave it: the WeChat
// account the user agrees with (open id, access token), or a refusal code and message. With nothing
// given it answers as a device without the WeChat app does: 66101.
package com.bytedance.pangrowth.reward.api

import android.os.Handler
import android.os.Looper
import app.auth.AuthCallback
import app.auth.AuthDataWx
import app.auth.AuthProvider
import app.auth.AuthRequest
import java.util.concurrent.CopyOnWriteArrayList

class WxAuthProvider : AuthProvider {
    @Volatile private var account: AuthDataWx? = null
    @Volatile private var errorCode = 66101
    @Volatile private var errorMsg = "微信未安装"

    /** The requests asked so far, oldest first. */
    val requests = CopyOnWriteArrayList<AuthRequest>()

    /** The user agrees in WeChat as this account. */
    fun agreeAs(openId: String, accessToken: String) {
        account = AuthDataWx(openId, accessToken)
    }

    /** The user (or WeChat) refuses with this code and message. */
    fun refuse(code: Int, msg: String) {
        account = null
        errorCode = code
        errorMsg = msg
    }

    @Suppress("UNCHECKED_CAST")
    override fun <T> authorize(request: AuthRequest, callback: AuthCallback<in T>) {
        requests.add(request)
        val answer = account
        Handler(Looper.getMainLooper()).post {
            if (answer != null) callback.onSuccess(answer as T) else callback.onError(errorCode, errorMsg)
        }
    }
}
