package app.reward

import android.content.Context
import android.graphics.BitmapFactory
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import java.net.URL

/**
 * Loads the home tab icons from their URLs. Returns null unless every icon loads, so the tabs
 * keep one consistent icon set.
 */
object RewardIconLoader {
    @JvmStatic
    fun loadIcons(context: Context, urls: Map<String, String>): Map<String, Drawable>? {
        if (urls.isEmpty()) return null
        val icons = HashMap<String, Drawable>()
        for ((key, url) in urls) {
            if (url.isBlank()) return null
            val bitmap = try {
                URL(url).openStream().use { BitmapFactory.decodeStream(it) }
            } catch (e: Exception) {
                null
            } ?: return null
            icons[key] = BitmapDrawable(context.resources, bitmap)
        }
        return icons
    }
}
