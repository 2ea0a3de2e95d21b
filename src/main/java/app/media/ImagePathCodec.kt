package app.media

import android.net.Uri

/** A file path as the image bridge hands it over: URL-encoded, so it passes through the page as text. */
object ImagePathCodec {
    @JvmStatic
    fun encode(path: String): String = Uri.encode(path, "/")

    @JvmStatic
    fun decode(encoded: String): String? = Uri.decode(encoded)
}
