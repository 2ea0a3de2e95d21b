/*
 * Single-method interface for objects that want a periodic onShine call.
 */
package ui.shine

interface ShineCallback {
    fun onShine()
}
