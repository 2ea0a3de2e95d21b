// tells the SDK's own page links from other schemas.
package com.bytedance.ug.sdk.luckycat.utils

import android.net.Uri

object UriUtils {
    @JvmStatic fun isAlveNixUrl(schema: String?): Boolean {
        if (schema.isNullOrEmpty()) return false
        val uri = Uri.parse(schema)
        return uri.scheme == "sslocal" && (uri.host ?: "").startsWith("alvenix")
    }
}
