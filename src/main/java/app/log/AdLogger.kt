package app.log

import app.login.LoginManager
import com.ss.android.token.d

object AdLogger {
    /** With a signed-in user, has the token SDK refresh the session token. */
    @JvmStatic
    fun refreshToken() {
        if (LoginManager.isLoggedIn()) d.a()
    }
}
