/*
 * Runs a repeating UI pulse for registered ShineCallback objects. When ShineManager is first used,
 * a Timer fires every 1800 ms with no initial delay and posts ShineTask to the UI thread through
 * ThreadPlus. Callbacks are held by weak reference, so registering one does not keep it alive.
 */
package ui.shine

import com.bytedance.ug.sdk.luckycat.utils.thread.ThreadPlus
import java.lang.ref.WeakReference
import java.util.Timer
import java.util.TimerTask

object ShineManager {
    init {
        val timer = Timer()
        timer.schedule(
            object : TimerTask() {
                override fun run() {
                    ThreadPlus.runInUIThread(ShineTask)
                }
            },
            0,
            1800,
        )
    }

    object ShineTask : Runnable {
        override fun run() {
            // Only callbacks whose referents are still live are gathered and called. Cleared
            // references are skipped.
            var list = arrayListOf<ShineCallback>()
            for (r in callbacks) {
                r.get()?.let {
                    list.add(it)
                }
            }
            for (l in list) {
                l.onShine()
            }
        }
    }

    private val callbacks: ArrayList<WeakReference<ShineCallback>> =
        arrayListOf<WeakReference<ShineCallback>>()

    fun addCallback(shinable: ShineCallback) {
        callbacks.add(WeakReference(shinable))
    }
}
