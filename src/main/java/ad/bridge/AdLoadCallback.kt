/*
 * Callback that reports whether a native ad load succeeded or failed.
 */
package ad.bridge

interface AdLoadCallback {

    fun onLoaded(cached: Boolean)

    fun onError(code: Int, message: String?)

}
