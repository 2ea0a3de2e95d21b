package app.bus

import android.os.Handler
import android.os.Looper
import java.lang.reflect.Method
import java.util.concurrent.CopyOnWriteArrayList

/**
 * The app's one event bus. post() hands the event, on the main thread, to each registered
 * subscriber's public onEvent method whose parameter type accepts it.
 */
class EventBus private constructor() {
    private val subscribers = CopyOnWriteArrayList<Any>()
    private val mainHandler = Handler(Looper.getMainLooper())

    fun register(subscriber: Any) {
        subscribers.addIfAbsent(subscriber)
    }

    fun unregister(subscriber: Any) {
        subscribers.remove(subscriber)
    }

    fun post(event: Any) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            dispatch(event)
        } else {
            mainHandler.post { dispatch(event) }
        }
    }

    private fun dispatch(event: Any) {
        for (subscriber in subscribers) {
            handlerOf(subscriber, event)?.invoke(subscriber, event)
        }
    }

    private fun handlerOf(subscriber: Any, event: Any): Method? =
        subscriber.javaClass.methods.firstOrNull {
            it.name == "onEvent" && it.parameterTypes.size == 1 && it.parameterTypes[0].isInstance(event)
        }?.apply { isAccessible = true } // a Java anonymous subscriber's class is not public

    companion object {
        private val INSTANCE = EventBus()

        @JvmStatic
        fun getInstance(): EventBus = INSTANCE
    }
}
