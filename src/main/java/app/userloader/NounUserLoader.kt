package app.userloader

import app.login.LoginManager

/** Loads the signed-in user: success when LoginManager holds one, else -1 "not logged in". */
object NounUserLoader {
    interface Callback {
        fun onSuccess()
        fun onFailure(code: Int, msg: String)
    }

    @JvmStatic
    fun fetch(callback: Callback) {
        if (LoginManager.getUserInfo() != null) {
            callback.onSuccess()
        } else {
            callback.onFailure(-1, "not logged in")
        }
    }
}
