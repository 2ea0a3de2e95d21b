package app.reward

import android.content.Context
import android.graphics.BitmapFactory
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import com.bytedance.ug.sdk.luckycat.utils.thread.ThreadPlus
import java.io.File
import java.net.URL

/**
 * The home tab icons, read from a file cache so the main thread never waits on the network.
 * Returns null unless every icon is cached, so the tabs keep one consistent icon set; missing icons
 * are downloaded in the background for the next start.
 */
object RewardIconLoader {
    @JvmStatic
    fun loadIcons(context: Context, urls: Map<String, String>): Map<String, Drawable>? {
        if (urls.isEmpty() || urls.values.any { it.isBlank() }) return null
        val dir = File(context.cacheDir, "noun_tab_icons")
        val icons = HashMap<String, Drawable>()
        val missing = ArrayList<String>()
        for ((key, url) in urls) {
            val bitmap = BitmapFactory.decodeFile(File(dir, url.hashCode().toString()).path)
            if (bitmap == null) missing += url else icons[key] = BitmapDrawable(context.resources, bitmap)
        }
        if (missing.isEmpty()) return icons
        ThreadPlus.submitRunnable {
            dir.mkdirs()
            for (url in missing) {
                try {
                    val bytes = URL(url).openStream().use { it.readBytes() }
                    File(dir, url.hashCode().toString()).writeBytes(bytes)
                } catch (e: Exception) {
                }
            }
        }
        return null
    }
}
