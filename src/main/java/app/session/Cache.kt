package app.session

import java.util.concurrent.ConcurrentHashMap

/** Data kept for the current session's user; a new login clears it. */
object Cache {
    private val entries = ConcurrentHashMap<String, Any>()

    @JvmStatic
    fun put(key: String, value: Any) {
        entries[key] = value
    }

    @JvmStatic
    fun get(key: String): Any? = entries[key]

    @JvmStatic
    fun clear() {
        entries.clear()
    }
}
