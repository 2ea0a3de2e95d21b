/*
 * Single-method callback that signals that a pending update is ready.
 */
package wallet

interface ReadyCallback {
    fun onReady()
}
