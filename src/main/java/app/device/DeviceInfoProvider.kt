package app.device

import android.content.Context
import android.provider.Settings

/**
 * Device identifiers read from the system.
 */
object DeviceInfoProvider {
    /**
     * The device's Android id, or null without a context or when the system has none.
     */
    @JvmStatic
    fun getRanId(context: Context?): String? {
        return context?.let { Settings.Secure.getString(it.contentResolver, Settings.Secure.ANDROID_ID) }
    }
}
