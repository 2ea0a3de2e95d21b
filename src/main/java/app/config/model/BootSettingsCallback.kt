/*
 * Callback for the boot settings request: success receives the data object, the full response and
 * nullable headers; otherwise failure.
 */
package app.config.model

import org.json.JSONObject

interface BootSettingsCallback {
    fun onSuccess(data: JSONObject, fullJson: JSONObject, headers: Map<String, String>?)
    fun onFailure()
}
