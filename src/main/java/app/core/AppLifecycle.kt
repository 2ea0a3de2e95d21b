package app.core

import android.app.Activity
import android.app.Application
import android.os.Bundle
import com.alralin.nounsdk.api.utils.ApiContext
import java.lang.ref.WeakReference
import java.util.concurrent.CopyOnWriteArrayList

/**
 * Tracks the app's activities: which one is on top and whether the app is in the foreground.
 * It watches the application held by ApiContext from its first use on.
 */
object AppLifecycle : Application.ActivityLifecycleCallbacks {
    interface Listener {
        fun onBackground()
        fun onForeground(activity: Activity?)
    }

    /** Per-activity hooks; override the ones needed. */
    open class ActivityCallbacks {
        open fun onActivityDestroyed(activity: Activity) {}
    }

    private val listeners = CopyOnWriteArrayList<Listener>()
    private val activityCallbacks = CopyOnWriteArrayList<ActivityCallbacks>()
    private var topActivity: WeakReference<Activity>? = null
    private var startedCount = 0

    init {
        (ApiContext.getContext() as? Application)?.registerActivityLifecycleCallbacks(this)
    }

    @JvmStatic
    fun addListener(listener: Listener) {
        listeners.add(listener)
    }

    @JvmStatic
    fun addActivityCallbacks(callbacks: ActivityCallbacks) {
        activityCallbacks.add(callbacks)
    }

    @JvmStatic
    fun removeActivityCallbacks(callbacks: ActivityCallbacks) {
        activityCallbacks.remove(callbacks)
    }

    /** The last resumed activity that is still alive, or null. */
    @JvmStatic
    fun getTopActivity(): Activity? = topActivity?.get()

    override fun onActivityStarted(activity: Activity) {
        startedCount++
        if (startedCount == 1) listeners.forEach { it.onForeground(activity) }
    }

    override fun onActivityStopped(activity: Activity) {
        startedCount--
        if (startedCount == 0) listeners.forEach { it.onBackground() }
    }

    override fun onActivityResumed(activity: Activity) {
        topActivity = WeakReference(activity)
    }

    override fun onActivityDestroyed(activity: Activity) {
        if (topActivity?.get() == activity) topActivity = null
        activityCallbacks.forEach { it.onActivityDestroyed(activity) }
    }

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {}
    override fun onActivityPaused(activity: Activity) {}
    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}
}
