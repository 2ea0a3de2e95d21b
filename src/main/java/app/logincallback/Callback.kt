package app.logincallback

import app.user.NounUser

/** A login result: the signed-in user, or the error code and message. */
interface Callback {
    fun onSuccess(nounUser: NounUser)
    fun onFailure(code: Int, msg: String)
}
