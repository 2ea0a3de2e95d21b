package app.core.login

import app.login.UserInfo

/** The result of one login: the signed-in user, or an error code and message. */
interface LoginListener {
    fun onSuccess(userInfo: UserInfo)

    fun onFail(code: Int, msg: String)
}
