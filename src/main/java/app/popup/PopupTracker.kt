/*
 * Sends popup analytics events through AlveNixConfigManager: popup_show with the popup name, and
 * popup_click with the popup and button names added to any params the caller supplies.
 */
package app.popup

import alvenix.config.AlveNixConfigManager
import org.json.JSONObject

object PopupTracker {

    fun trackPopupShow(name: String) {
        val params = JSONObject().apply {
            put("popup_name", name)
        }
        AlveNixConfigManager.getInstance().reportAppLogEvent("popup_show", params)
    }

    fun trackPopupClick(name: String, btnName: String, params: JSONObject? = null) {
        // A caller's params object is changed in place, and any popup_name or btn_name keys it
        // already holds are overwritten.
        val clickParams = params ?: JSONObject()
        clickParams.put("popup_name", name)
        clickParams.put("btn_name", btnName)

        AlveNixConfigManager.getInstance().reportAppLogEvent("popup_click", clickParams)
    }
}
