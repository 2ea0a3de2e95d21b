/*
 * Each into() call sets the placeholder and records the URL in a shared weak map from each view to
 * its latest URL. It then tries the shared LRU cache before starting a worker download. The worker
 * downloads, optionally downsamples and scales, and caches the result if enabled. Back on the main
 * thread, it sets the bitmap only if the map still holds that URL for the view. The cache and the
 * map live in the companion, so all loaders share them.
 */
package sdk.base.lib.core.image

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.util.LruCache
import android.widget.ImageView
import com.alralin.nounsdk.api.utils.NounLogger
import com.bytedance.ug.sdk.luckycat.utils.thread.ThreadPlus
import java.net.HttpURLConnection
import java.net.URL
import java.util.WeakHashMap

/**
 * Loads an image URL into an ImageView: the placeholder shows first, the download and decode run
 * off the main thread, and the bitmap is set on the main thread unless the view was given another
 * URL meanwhile. An empty URL keeps the placeholder. enableCache keeps decoded bitmaps in memory;
 * scene names the caller in the log.
 */
class ImageLoader private constructor(private val context: Context) {
    private var url = ""
    private var scene = ""
    private var useCache = false
    private var placeholderRes = 0
    private var width = 0
    private var height = 0
    private var config = Bitmap.Config.ARGB_8888

    fun url(url: String) = apply { this.url = url }

    fun scene(scene: String) = apply { this.scene = scene }

    fun enableCache() = apply { useCache = true }

    fun placeholder(resId: Int) = apply { placeholderRes = resId }

    fun resize(width: Int, height: Int) = apply { this.width = width; this.height = height }

    fun config(config: Bitmap.Config) = apply { this.config = config }

    fun into(view: ImageView) {
        if (placeholderRes != 0) view.setImageResource(placeholderRes)
        // Recorded before the empty check, so an empty URL also overrides an earlier pending load
        // for this view.
        synchronized(targets) { targets[view] = url }
        if (url.isEmpty()) return
        // The key also carries the size and config, e.g. a.png@100x100/ARGB_8888, so the same URL
        // at another size is a separate entry.
        val key = "$url@${width}x$height/$config"
        cache.get(key)?.let { view.setImageBitmap(it); return }
        // Copied into a local so the worker and the later comparison use this call's URL even if
        // the builder is changed afterwards.
        val url = url
        ThreadPlus.submitRunnable {
            val bitmap = try {
                download(url)
            } catch (e: Exception) {
                NounLogger.e(TAG, "$scene: $url not loaded", e)
                null
            }
            if (bitmap != null && useCache) cache.put(key, bitmap)
            ThreadPlus.runInUIThread {
                val current = synchronized(targets) { targets[view] }
                // A failed download, or a view that has since been given another URL, leaves the
                // view as it is.
                if (bitmap != null && current == url) view.setImageBitmap(bitmap)
            }
        }
    }

    private fun download(url: String): Bitmap? {
        val conn = URL(url).openConnection() as HttpURLConnection
        try {
            conn.connectTimeout = 15000
            conn.readTimeout = 15000
            val bytes = conn.inputStream.use { it.readBytes() }
            val options = BitmapFactory.Options().apply { inPreferredConfig = config }
            if (width > 0 && height > 0) {
                val bounds = BitmapFactory.Options().apply { inJustDecodeBounds = true }
                BitmapFactory.decodeByteArray(bytes, 0, bytes.size, bounds)
                var sample = 1
                // Doubles the sample while one more halving still leaves both sides at or above
                // the target. Example: 1000x800 into 200x200 gives 500x400 at 2 and 250x200 at 4,
                // while 8 would give 125, so the sample is 4.
                while (bounds.outWidth / (sample * 2) >= width && bounds.outHeight / (sample * 2) >= height) sample *= 2
                options.inSampleSize = sample
            }
            val bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.size, options) ?: return null
            // With a target size set, the result is scaled to exactly width by height, so the
            // aspect ratio is not kept.
            return if (width > 0 && height > 0) Bitmap.createScaledBitmap(bitmap, width, height, true) else bitmap
        } finally {
            conn.disconnect()
        }
    }

    companion object {
        private const val TAG = "ImageLoader"
        /**
         * Holds at most 32 bitmaps, counted by entry rather than by bytes.
         */
        private val cache = LruCache<String, Bitmap>(32)
        /**
         * Weak keys let a view that is no longer referenced drop out of the map.
         */
        private val targets = WeakHashMap<ImageView, String>()

        @JvmStatic
        fun with(context: Context) = ImageLoader(context.applicationContext)
    }
}
