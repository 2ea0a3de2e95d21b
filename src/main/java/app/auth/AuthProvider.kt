/*
 * Declares an authorization call whose result type is chosen at each call. The empty companion
 * object lets extension functions attach to the interface itself.
 */
package app.auth

interface AuthProvider {
    fun <T> authorize(request: AuthRequest, callback: AuthCallback<in T>)

    companion object
}
