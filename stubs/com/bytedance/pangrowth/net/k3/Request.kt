// Stand-in for the Pangrowth network library (com.bytedance.pangrowth.net.k3): one HTTP request.
package com.bytedance.pangrowth.net.k3

class Request(val url: String, val method: String = "GET", val headers: Map<String, String> = emptyMap(), val body: String? = null) {
    fun withHeader(name: String, value: String): Request = Request(url, method, headers + (name to value), body)
}
