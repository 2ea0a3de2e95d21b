package app.log

import app.login.LoginManager
import com.bytedance.ies.xbridge.XBridgeMethod
import com.ss.android.token.d

/** The JS bridge a reward page logs its ad events through (registered by RewardInitHelper). */
class AdLogger : XBridgeMethod() {
    override val name = "noun.adLog"

    companion object {
        /** With a signed-in user, has the token SDK refresh the session token. */
        @JvmStatic
        fun refreshToken() {
            if (LoginManager.isLoggedIn()) d.a()
        }
    }
}
