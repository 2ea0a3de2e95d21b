/*
 * Receives the result of an authorization, either a typed payload on success or an error code and
 * message.
 */
package app.auth

interface AuthCallback<in T> {
    fun onSuccess(data: T)

    fun onError(errCode: Int, errMsg: String)
}
