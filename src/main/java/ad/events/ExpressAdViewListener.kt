package ad.events

import android.view.View

/**
 * Each move passes the view with its rX and rY values.
 */
interface ExpressAdViewListener {
    fun onTouchMove(view: View, rX: Float, rY: Float)
    fun onCancel()
}
