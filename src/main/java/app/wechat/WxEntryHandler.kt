package app.wechat

import android.app.Activity
import android.content.Intent

/**
 * Takes the host's WeChat entry activity events: keeps the latest WeChat intent for the login flow
 * and closes the entry activity, which has no screen of its own, once it resumes.
 */
object WxEntryHandler {
    @Volatile
    var lastIntent: Intent? = null
        private set

    @JvmStatic
    fun onCreate(activity: Activity, intent: Intent?) {
        lastIntent = intent
    }

    @JvmStatic
    fun onNewIntent(activity: Activity, intent: Intent?) {
        activity.intent = intent
        lastIntent = intent
    }

    @JvmStatic
    fun onResume(activity: Activity, intent: Intent?) {
        activity.finish()
    }
}
