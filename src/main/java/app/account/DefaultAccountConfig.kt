/*
 * Fallback AccountConfig used until init supplies a real one: both ids are empty, the context
 * wraps no base, and events are dropped.
 */
package app.account

import android.content.Context
import android.content.ContextWrapper
import app.config.AccountConfig
import org.json.JSONObject

class DefaultAccountConfig : AccountConfig {
    override fun wxAppId(): String {
        return ""
    }

    override fun tokenHost(): String {
        return ""
    }

    override fun getContext(): Context {
        return ContextWrapper(null)
    }

    override fun onEvent(eventName: String, param: JSONObject?) {
    }
}
