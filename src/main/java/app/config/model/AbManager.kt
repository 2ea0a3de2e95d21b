/*
 * Keeps the latest value of one response header in memory and writes it to private shared
 * preferences each time a successful response carries it. Reads and updates lock on the same
 * object monitor, so a reader never sees a value while it is being replaced.
 */
package app.config.model

import android.annotation.SuppressLint
import android.content.Context
import app.config.network.NetworkResponse
import com.alralin.nounsdk.api.utils.ApiContext
import com.alralin.nounsdk.api.utils.NounLogger
import java.util.Locale

object AbManager {
    private var keyInfo: String? = null

    @get:SuppressLint("StaticFieldLeak")
    private val appContext: Context? get() = ApiContext.getContext()

    /**
     * Does nothing when no context is available; apply() writes asynchronously, so the stored copy
     * can briefly lag the in-memory value.
     */
    private fun persistKeyInfo() {
        appContext?.getSharedPreferences("alralin_reward_ab_infos", Context.MODE_PRIVATE)?.edit()
            ?.also {
                it.putString("key_infos", keyInfo)
            }?.apply()
    }

    fun getKeyInfo(): String? {
        return synchronized(this@AbManager) {
            keyInfo
        }
    }

    fun updateKeyInfo(response: NetworkResponse<*>) {
        synchronized(this@AbManager) {
            // header names are compared case-insensitively
            val newKeys =
                (if (response.success) response else null)?.headers?.mapKeys {
                    it.key.lowercase(Locale.getDefault())
                }
            val key = newKeys?.get("x-tt-alvenix-key-info")
            // An absent header keeps the previous value, and only a present one is stored and
            // persisted.
            if (key != null) {
                NounLogger.d(
                    "AbManager", "header key info changed? "
                            + (key == keyInfo) + " " + key + ", "
                )
                keyInfo = key
                persistKeyInfo()
            }
        }
    }
}
