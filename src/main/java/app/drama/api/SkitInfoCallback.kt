/*
 * Receives a skit info query result: the info, or an error code and message.
 */
package app.drama.api

interface SkitInfoCallback {
    fun onSkitInfoLoaded(skitInfo: SkitInfo)
    fun onError(code: Int, msg: String)
}
