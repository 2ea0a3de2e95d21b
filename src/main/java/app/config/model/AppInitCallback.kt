/*
 * Callback for the app init config request: success receives the full response JSON; otherwise
 * failure.
 */
package app.config.model

import org.json.JSONObject

interface AppInitCallback {
    fun onSuccess(fullJson: JSONObject)
    fun onFailure()
}
