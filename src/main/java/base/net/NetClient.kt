package base.net

import com.bytedance.pangrowth.net.k3.Interceptor

/**
 * The network client's shared parts: the token interceptor the account (token) module installs;
 * until one is installed, requests pass without a token.
 */
object NetClient {
    @JvmStatic
    @Volatile
    var tokenInterceptor: Interceptor? = null
}
