// Stand-in for the Pangrowth reward SDK (com.bytedance.pangrowth.reward), which no registry serves:
// the SDK's network layer as the LuckyCat network config: plain HTTP to one host, each request
// carrying the common params (aid, device_id, device_platform, sdk version) and the common headers,
// sent through the host's interceptors (the SDK's k3 network library) before it goes out.
package com.bytedance.pangrowth.reward.api

import android.content.Context
import android.net.Uri
import com.bytedance.pangrowth.net.k3.Interceptor
import com.bytedance.pangrowth.net.k3.RealInterceptorChain
import com.bytedance.pangrowth.net.k3.Request
import com.bytedance.pangrowth.net.k3.Response
import com.bytedance.applog.AppLog
import com.bytedance.ug.sdk.luckycat.api.depend.ILuckyCatNetworkConfig
import com.bytedance.ug.sdk.luckycat.api.model.NetResponse
import org.json.JSONObject
import java.net.HttpURLConnection
import java.net.URL

class RewardNetworkConfig @JvmOverloads constructor(
    private val host: String,
    private val appId: Int = 0,
    private val headers: Map<String, String> = emptyMap(),
    private val interceptors: List<Interceptor> = emptyList()
) : ILuckyCatNetworkConfig {

    override fun getHost(): String = host
    override fun getUrlPrefix(): String = "reward/customer"
    override fun getPageUrlPrefix(): String = "reward/page"
    override fun getSafeHostList(): List<String> = listOf(Uri.parse(host).host ?: "")
    override fun getCommonHeaders(): Map<String, String> = headers
    override fun filterUrlOnUIThread(context: Context?, url: String?): String? = url

    private fun commonParams(): Map<String, String> = linkedMapOf(
        "aid" to appId.toString(),
        "device_id" to (AppLog.getDid() ?: ""),
        "device_platform" to "android",
        "sdk_version" to "3.0.0"
    )

    override fun putCommonParams(params: MutableMap<String, String>, isNeedCommonParams: Boolean) {
        if (isNeedCommonParams) params.putAll(commonParams())
    }

    override fun addCommonParams(url: String, isNeedSign: Boolean): String {
        val b = Uri.parse(url).buildUpon()
        commonParams().forEach { (k, v) -> b.appendQueryParameter(k, v) }
        return b.build().toString()
    }

    private fun withParams(url: String, params: Map<String, String>?): String {
        val b = Uri.parse(addCommonParams(url, false)).buildUpon()
        params?.forEach { (k, v) -> b.appendQueryParameter(k, v) }
        return b.build().toString()
    }

    override fun executeGet(timeout: Int, url: String, params: Map<String, String>?): NetResponse =
        send("GET", timeout, withParams(url, params), null)

    override fun executePost(timeout: Int, url: String, json: JSONObject?, params: Map<String, String>?): NetResponse =
        send("POST", timeout, withParams(url, params), (json ?: JSONObject()).toString())

    private fun send(method: String, timeout: Int, url: String, body: String?): NetResponse {
        val request = Request(url, method, headers, body)
        val response = RealInterceptorChain(interceptors, 0, request) { send(it, timeout) }.proceed(request)
        return NetResponse(response.code, response.body)
    }

    private fun send(request: Request, timeout: Int): Response {
        val body = request.body
        val conn = URL(request.url).openConnection() as HttpURLConnection
        try {
            conn.requestMethod = request.method
            if (timeout > 0) { conn.connectTimeout = timeout; conn.readTimeout = timeout }
            request.headers.forEach { (k, v) -> conn.setRequestProperty(k, v) }
            if (body != null) {
                conn.doOutput = true
                conn.setRequestProperty("Content-Type", "application/json; charset=utf-8")
                conn.outputStream.use { it.write(body.toByteArray(Charsets.UTF_8)) }
            }
            val code = conn.responseCode
            val stream = if (code < 400) conn.inputStream else conn.errorStream
            val text = stream?.use { it.readBytes().toString(Charsets.UTF_8) } ?: ""
            return Response(request, code, text)
        } finally {
            conn.disconnect()
        }
    }
}
