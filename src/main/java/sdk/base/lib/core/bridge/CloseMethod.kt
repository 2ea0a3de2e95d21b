package sdk.base.lib.core.bridge

import android.app.Activity
import com.bytedance.ies.xbridge.XBridgeMethod

/** Web page bridge "close": closes the page's activity. */
class CloseMethod : XBridgeMethod() {
    override val name = "close"

    fun handle(activity: Activity?) {
        activity?.finish()
    }
}
