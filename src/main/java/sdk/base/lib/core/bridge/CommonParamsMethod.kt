package sdk.base.lib.core.bridge

import alvenix.config.AlveNixConfigManager
import android.net.Uri
import com.bytedance.ies.xbridge.XBridgeMethod
import org.json.JSONObject

/** Web page bridge "getCommonParams": the common params the SDK's backend calls carry. */
class CommonParamsMethod : XBridgeMethod() {
    override val name = "getCommonParams"

    fun handle(): JSONObject {
        val manager = AlveNixConfigManager.getInstance()
        val uri = Uri.parse(manager.appendCommonParams(manager.getHost(), false))
        return JSONObject().apply { uri.queryParameterNames.forEach { put(it, uri.getQueryParameter(it)) } }
    }
}
