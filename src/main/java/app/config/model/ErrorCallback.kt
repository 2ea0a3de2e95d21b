/*
 * Result callback with three outcomes: success, an error carrying a code and message, or failure.
 */
package app.config.model

interface ErrorCallback {
    fun onSuccess()
    fun onError(code: Int, message: String)
    fun onFailure()
}
