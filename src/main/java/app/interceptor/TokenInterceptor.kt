/*
 * Delegates to NetClient.tokenInterceptor when one is set; otherwise passes the request on
 * unchanged.
 */
package app.interceptor

import com.bytedance.pangrowth.net.k3.Interceptor
import com.bytedance.pangrowth.net.k3.Response
import base.net.NetClient

class TokenInterceptor : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        return NetClient.tokenInterceptor?.intercept(chain) ?: chain.proceed(chain.request())
    }
}
