package app.core

import android.app.Activity
import android.app.Application
import android.os.Bundle
import com.alralin.nounsdk.api.utils.ApiContext
import java.lang.ref.WeakReference
import java.util.concurrent.CopyOnWriteArrayList

/**
 * Tracks whether the app is in the foreground by counting started activities, and relays activity
 * lifecycle events. It hooks into the application (ApiContext) when a listener or callbacks are added.
 */
object AppLifecycle {

    interface Listener {
        fun onBackground()
        fun onForeground(activity: Activity?)
    }

    /** An ActivityLifecycleCallbacks with empty bodies; override the events needed. */
    open class ActivityCallbacks : Application.ActivityLifecycleCallbacks {
        override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {}
        override fun onActivityStarted(activity: Activity) {}
        override fun onActivityResumed(activity: Activity) {}
        override fun onActivityPaused(activity: Activity) {}
        override fun onActivityStopped(activity: Activity) {}
        override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}
        override fun onActivityDestroyed(activity: Activity) {}
    }

    private val listeners = CopyOnWriteArrayList<Listener>()
    private val activityCallbacks = CopyOnWriteArrayList<Application.ActivityLifecycleCallbacks>()
    private var registeredApp: Application? = null
    private var started = 0
    private var topActivity: WeakReference<Activity>? = null

    private val tracker = object : Application.ActivityLifecycleCallbacks {
        override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
            activityCallbacks.forEach { it.onActivityCreated(activity, savedInstanceState) }
        }

        override fun onActivityStarted(activity: Activity) {
            started++
            if (started == 1) listeners.forEach { it.onForeground(activity) }
            activityCallbacks.forEach { it.onActivityStarted(activity) }
        }

        override fun onActivityResumed(activity: Activity) {
            topActivity = WeakReference(activity)
            activityCallbacks.forEach { it.onActivityResumed(activity) }
        }

        override fun onActivityPaused(activity: Activity) {
            activityCallbacks.forEach { it.onActivityPaused(activity) }
        }

        override fun onActivityStopped(activity: Activity) {
            if (started > 0) started--
            if (started == 0) listeners.forEach { it.onBackground() }
            activityCallbacks.forEach { it.onActivityStopped(activity) }
        }

        override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {
            activityCallbacks.forEach { it.onActivitySaveInstanceState(activity, outState) }
        }

        override fun onActivityDestroyed(activity: Activity) {
            if (topActivity?.get() === activity) topActivity = null
            activityCallbacks.forEach { it.onActivityDestroyed(activity) }
        }
    }

    @Synchronized
    private fun ensureRegistered() {
        val app = ApiContext.getContext() as? Application ?: return
        if (registeredApp === app) return
        registeredApp?.unregisterActivityLifecycleCallbacks(tracker)
        app.registerActivityLifecycleCallbacks(tracker)
        registeredApp = app
        started = 0
    }

    /** Hooks the tracker in now (the SDK's start does, before its first activity is started), so every activity is counted. */
    @JvmStatic
    fun start() = ensureRegistered()

    @JvmStatic
    fun addListener(listener: Listener) {
        ensureRegistered()
        if (!listeners.contains(listener)) listeners.add(listener)
    }

    @JvmStatic
    fun addActivityCallbacks(callbacks: Application.ActivityLifecycleCallbacks) {
        ensureRegistered()
        activityCallbacks.add(callbacks)
    }

    @JvmStatic
    fun removeActivityCallbacks(callbacks: Application.ActivityLifecycleCallbacks) {
        activityCallbacks.remove(callbacks)
    }

    /** Whether an activity of the app is started (counted since the tracker was hooked in). */
    @JvmStatic
    fun isForeground(): Boolean {
        ensureRegistered()
        return started > 0
    }

    /** The last resumed activity that is not destroyed, or null. */
    @JvmStatic
    fun getTopActivity(): Activity? = topActivity?.get()
}
