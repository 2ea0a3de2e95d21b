// Stand-in for the Alipay sign-in that the Pangrowth reward SDK provides (its Alipay AuthProvider,
// which asks the Alipay app for the user's consent), which no registry serves: registered in
// ServiceManager under "alipay", it answers each authorize on the main thread with the Alipay user a
// caller or test set (userId), or else with the refusal set (by default 66201, no Alipay app).
package com.bytedance.pangrowth.reward.api

import android.os.Handler
import android.os.Looper
import app.auth.AuthCallback
import app.auth.AuthDataAli
import app.auth.AuthProvider
import app.auth.AuthRequest

class AliAuthProvider : AuthProvider {
    @Volatile var userId: String? = null
    @Volatile var refusal: Pair<Int, String> = 66201 to "支付宝未安装"

    @Suppress("UNCHECKED_CAST")
    override fun <T> authorize(request: AuthRequest, callback: AuthCallback<in T>) {
        val id = userId
        val refused = refusal
        Handler(Looper.getMainLooper()).post {
            if (id != null) callback.onSuccess(AuthDataAli(id, null, null) as T) else callback.onError(refused.first, refused.second)
        }
    }
}
