/*
 * Callback that receives a list of strings on success, or signals failure.
 */
package app.config.model

interface ListCallback {
    fun onSuccess(list: List<String>)
    fun onFailure()
}
