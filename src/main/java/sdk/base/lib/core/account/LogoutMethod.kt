package sdk.base.lib.core.account

import app.login.LoginManager
import com.bytedance.ies.xbridge.XBridgeMethod

/** Web page bridge "logout": signs the user out. */
class LogoutMethod : XBridgeMethod() {
    override val name = "logout"

    fun handle() = LoginManager.logout()
}
