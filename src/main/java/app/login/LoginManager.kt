// placeholder, replaced at merge: app.login.LoginManager belongs to the login area; this holds only
// the call boot settings make.
package app.login

import org.json.JSONObject

object LoginManager {
    @Volatile
    private var userInfoJson: JSONObject? = null

    @Volatile
    private var headers: Map<String, String>? = null

    @JvmStatic
    fun updateUserInfo(userInfo: JSONObject?, headers: Map<String, String>?) {
        this.userInfoJson = userInfo
        this.headers = headers
    }
}
