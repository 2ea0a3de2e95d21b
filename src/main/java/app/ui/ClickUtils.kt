/*
 * Routes a view's clicks to a Kotlin function through setOnClickListener.
 */
package app.ui

import android.view.View

object ClickUtils {
    @JvmStatic
    fun setClickListener(view: View, onClick: (View) -> Unit) {
        view.setOnClickListener { onClick(it) }
    }
}
