package app.session

import app.login.LoginManager
import app.user.NounUser

/** The current session's user, read again from LoginManager by refresh (after a login or logout). */
object Session {
    @Volatile
    var user: NounUser? = null
        private set

    @JvmStatic
    fun refresh() {
        user = LoginManager.getUserInfo()?.let { NounUser.from(it) }
    }
}
