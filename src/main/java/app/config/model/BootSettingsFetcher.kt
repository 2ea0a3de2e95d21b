/*
 * Sends two init requests and reports each outcome to a callback on the UI thread. Each fetch
 * method builds a JSON body of ids, then hands the matching request method to ThreadPlus. Boot
 * settings sends only roa_id, and only when it is non-empty; app init also sends the AppLog device
 * id and a non-blank ran_id. A request method treats empty content, content that is not a JSON
 * object, or a non-success ApiResult as failure. Boot settings passes on the data object, the full
 * JSON and the response headers, while app init passes on only the full JSON.
 */
package app.config.model

import com.bytedance.applog.AppLog
import com.bytedance.ug.sdk.luckycat.utils.thread.ThreadPlus
import app.feedback.ApiClient
import app.feedback.ApiResult
import app.identity.RoaIdProvider
import app.device.DeviceInfoProvider
import com.alralin.nounsdk.api.utils.ApiContext
import org.json.JSONException
import org.json.JSONObject

object BootSettingsFetcher {

    fun fetchBootSettings(callback: BootSettingsCallback) {
        val body = JSONObject().apply {
            val roaId = RoaIdProvider.getRoaId()
            if (roaId.isNotEmpty()) put("roa_id", roaId)
        }
        // The body is fully built on the calling thread before the request is submitted, so the id
        // lookups run there.
        ThreadPlus.submitRunnable { requestBootSettings(body, callback) }
    }

    fun fetchAppInitConfig(callback: AppInitCallback) {
        val body = JSONObject().apply {
            put("rap_id", AppLog.getDid())
            // A null or blank ran_id leaves the key out of the body entirely rather than sending
            // an empty value.
            DeviceInfoProvider.getRanId(ApiContext.getContext())?.takeIf { it.isNotBlank() }?.let {
                put("ran_id", it)
            }
            RoaIdProvider.getRoaId().takeIf { it.isNotEmpty() }?.let { put("roa_id", it) }
        }
        ThreadPlus.submitRunnable { requestAppInitConfig(body, callback) }
    }

    private fun requestBootSettings(body: JSONObject, callback: BootSettingsCallback) {
        val response = ApiClient.request(20480, ApiClient.buildUrl("/sp/api/init/boot_settings"), body, null)
        if (response.content.isEmpty()) {
            ThreadPlus.runInUIThread { callback.onFailure() }
            return
        }
        // Content that is not a JSON object, such as an error page, is reported as failure.
        val fullJson = try {
            JSONObject(response.content)
        } catch (e: JSONException) {
            ThreadPlus.runInUIThread { callback.onFailure() }
            return
        }
        val apiResult = ApiResult.parse(fullJson)
        // The envelope is parsed first, so a response that is valid JSON but reports a non-success
        // result still ends in onFailure.
        if (!apiResult.isSuccess()) {
            ThreadPlus.runInUIThread { callback.onFailure() }
            return
        }
        // A successful result without data is reported as failure
        val data = apiResult.getData() ?: run {
            ThreadPlus.runInUIThread { callback.onFailure() }
            return
        }
        // The callback receives both the extracted data and the untouched full JSON, so it can
        // read fields outside the data object.
        ThreadPlus.runInUIThread { callback.onSuccess(data, fullJson, response.getHeaders()) }
    }

    private fun requestAppInitConfig(body: JSONObject, callback: AppInitCallback) {
        val response = ApiClient.request(20480, ApiClient.buildUrl("/sp/api/init/app_init_config"), body, null)
        if (response.content.isEmpty()) {
            ThreadPlus.runInUIThread { callback.onFailure() }
            return
        }
        val fullJson = try {
            JSONObject(response.content)
        } catch (e: JSONException) {
            ThreadPlus.runInUIThread { callback.onFailure() }
            return
        }
        val apiResult = ApiResult.parse(fullJson)
        if (!apiResult.isSuccess()) {
            ThreadPlus.runInUIThread { callback.onFailure() }
            return
        }
        // A successful result without data reports nothing
        if (apiResult.getData() == null) return
        // The callback receives only the full JSON, so any reader must locate the data inside it
        // again.
        ThreadPlus.runInUIThread { callback.onSuccess(fullJson) }
    }
}
