package app.reporter

import app.logincallback.Callback
import app.login.LoginManager
import app.user.NounUser

/**
 * Reports the login result: the user LoginManager holds, or -1 when nobody is signed in.
 */
object Reporter {
    const val CODE_NOT_LOGGED_IN = -1

    @JvmStatic
    fun track(cb: Callback) {
        val info = LoginManager.getUserInfo()
        if (info == null) {
            cb.onFailure(CODE_NOT_LOGGED_IN, "not logged in")
        } else {
            cb.onSuccess(NounUser.from(info))
        }
    }

    /** As track, for a callback that may be null. */
    @JvmStatic
    fun deliver(cb: Callback?) {
        if (cb != null) track(cb)
    }
}
