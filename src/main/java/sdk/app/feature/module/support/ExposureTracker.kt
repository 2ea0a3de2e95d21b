package sdk.app.feature.module.support

import android.graphics.Rect
import android.view.View
import android.view.ViewTreeObserver

/**
 * Runs a view's exposure action once, the first time the view is on screen (attached, shown and
 * with a visible area).
 */
object ExposureTracker {
    fun observeExposure(view: View, onExposed: () -> Unit) {
        val listener = object : ViewTreeObserver.OnPreDrawListener {
            override fun onPreDraw(): Boolean {
                if (view.isShown && view.getGlobalVisibleRect(Rect())) {
                    view.viewTreeObserver.removeOnPreDrawListener(this)
                    onExposed()
                }
                return true
            }
        }
        view.viewTreeObserver.addOnPreDrawListener(listener)
    }
}
