package sdk.base.lib.core.account

import app.login.LoginManager
import com.bytedance.ies.xbridge.XBridgeMethod
import org.json.JSONObject

/** Web page bridge "isLogin": whether a user is signed in, as {"is_login": …}. */
class IsLoginMethod : XBridgeMethod() {
    override val name = "isLogin"

    fun handle(): JSONObject = JSONObject().put("is_login", LoginManager.isLoggedIn())
}
