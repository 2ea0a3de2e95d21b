// Stand-in for the token SDK's (com.ss.android.token, obfuscated names) entry, a sign-in service
// which no registry serves: a(context, config) starts it, a(handler) sets its error handler, a()
// refreshes the session token, b(token) takes the session token of the user the account signed in
// (null at its logout), b() hands out its network interceptor. It answers from what the caller or a
// test set: the config it was started with, the refreshes asked since, the session token it holds.
package com.ss.android.token

import android.content.Context
import com.bytedance.pangrowth.net.k3.Interceptor
import com.bytedance.pangrowth.net.k3.Response

object d {
    @Volatile var config: b? = null
        private set
    @Volatile var refreshes: Int = 0
        private set
    @Volatile private var token: String? = null
    private var errorHandler: ((Throwable) -> Unit)? = null

    @JvmStatic fun a(handler: (Throwable) -> Unit) {
        errorHandler = handler
    }

    @JvmStatic fun a(context: Context?, config: b) {
        this.config = config
    }

    /** Refreshes the token; before a start that is an error for the handler. */
    @JvmStatic fun a() {
        if (config == null) errorHandler?.invoke(IllegalStateException("token sdk not started")) else refreshes++
    }

    @JvmStatic fun b(token: String?) {
        this.token = token
    }

    /** Adds the session token held, if any, as the x-tt-token header of each request to a host it was started with. */
    @JvmStatic fun b(): Interceptor = object : Interceptor {
        override fun intercept(chain: Interceptor.Chain): Response {
            val request = chain.request()
            val value = token?.takeIf { config?.hosts.orEmpty().any { request.url.startsWith(it) } }
            return chain.proceed(if (value == null) request else request.withHeader("x-tt-token", value))
        }
    }
}
