// query-string building and rewriting.
package com.bytedance.ug.sdk.luckycat.utils

import android.net.Uri
import android.util.Pair
import java.net.URLEncoder

object UrlUtils {
    /** Appends each entry as a query parameter. */
    @JvmStatic fun appendParams(url: String, params: Map<String, String>?): String {
        if (params.isNullOrEmpty()) return url
        val b = Uri.parse(url).buildUpon()
        params.forEach { (k, v) -> b.appendQueryParameter(k, v) }
        return b.build().toString()
    }

    /** k1=v1&k2=v2, each part URL-encoded. */
    @JvmStatic fun format(params: List<Pair<String, String>>, encoding: String): String =
        params.joinToString("&") { URLEncoder.encode(it.first, encoding) + "=" + URLEncoder.encode(it.second ?: "", encoding) }

    /** Sets the query parameter key to value, keeping the others in order. */
    @JvmStatic fun replace(url: String, key: String, value: String): String {
        val uri = Uri.parse(url)
        val b = uri.buildUpon().clearQuery()
        for (name in uri.queryParameterNames) {
            if (name == key) b.appendQueryParameter(key, value)
            else uri.getQueryParameters(name).forEach { b.appendQueryParameter(name, it) }
        }
        return b.build().toString()
    }

    /** In the BOE test environment the host gets the "boe-" prefix; otherwise the URL is unchanged. */
    @JvmStatic fun replaceBoeHost(url: String, isBoe: Boolean): String {
        if (!isBoe || url.isEmpty()) return url
        val host = Uri.parse(url).host ?: return url
        if (host.startsWith("boe-")) return url
        return url.replaceFirst(host, "boe-")
    }
}
