/*
 * SkitTracker notifies these once polling for the skit id ends.
 */
package app.drama.skit

interface SkitPollCallback {
    fun onPollFinished()
}
