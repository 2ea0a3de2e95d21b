package app.auth

/**
 * Contravariant, so a callback typed for a supertype accepts more specific auth data.
 */
interface AuthCallback<in IAuthData> {
    fun onSuccess(data: IAuthData)

    fun onError(errCode: Int, errMsg: String)
}
