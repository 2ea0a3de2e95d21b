package app.config

import android.content.Context
import org.json.JSONObject

/** The host's account settings for AccountInit: the WeChat app id, the token SDK's host, its context and event sink. */
interface AccountConfig {
    fun wxAppId(): String

    fun tokenHost(): String

    fun getContext(): Context

    fun onEvent(eventName: String, param: JSONObject?)
}
