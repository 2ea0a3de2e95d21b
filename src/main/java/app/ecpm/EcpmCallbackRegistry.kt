package app.ecpm

import com.alralin.nounsdk.api.IEcpmCallback
import java.util.concurrent.CopyOnWriteArrayList

/**
 * The host's eCPM listeners; each shown ad's eCPM is handed to all of them.
 */
object EcpmCallbackRegistry {
    private val callbacks = CopyOnWriteArrayList<IEcpmCallback>()

    @JvmStatic
    fun register(callback: IEcpmCallback) {
        callbacks.addIfAbsent(callback)
    }

    @JvmStatic
    fun unregister(callback: IEcpmCallback) {
        callbacks.remove(callback)
    }

    @JvmStatic
    fun notifyEcpm(rit: String, ecpm: String) {
        for (callback in callbacks) {
            callback.onEcpm(rit, ecpm)
        }
    }
}
