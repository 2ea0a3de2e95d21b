// Stand-in for the Pangrowth network library (com.bytedance.pangrowth.net.k3, OkHttp-like), which no
// registry serves: an interceptor sees each request through its chain and hands it on with proceed.
package com.bytedance.pangrowth.net.k3

interface Interceptor {
    fun intercept(chain: Chain): Response

    interface Chain {
        fun request(): Request
        fun proceed(request: Request): Response
    }
}
