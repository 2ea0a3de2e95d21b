// Stand-in for the Pangrowth reward SDK (com.bytedance.pangrowth.reward), which no registry serves:
// the embedded browser service: per-host configs, browser pages as support Fragments, links opened by the system.
// A page sets up its WebView with the host's WebViewConfigurator, asks the host's image-source picker
// when the page wants a file, and answers the page's bridge message "prefetch" {type, path, host} from
// the host's WebPrefetchManager.
package com.bytedance.pangrowth.reward.api

import alvenix.config.AlveNixConfigManager
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.support.v4.app.Fragment
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.JavascriptInterface
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import android.webkit.WebView
import app.web.util.ActionChooserDialog
import app.web.util.PrefetchCallback
import app.web.util.WebPrefetchManager
import app.webview.compat.WebViewConfigurator
import app.webview.compat.bridge.BridgeMessage
import app.webview.compat.bridge.BridgeMessageListener
import org.json.JSONObject
import com.bytedance.ug.sdk.luckycat.api.IBrowserService
import com.bytedance.ug.sdk.luckycat.api.model.SchemaModel
import com.bytedance.ug.sdk.luckycat.api.view.ITaskTabFragment
import android.app.Activity

class BrowserServiceImpl : IBrowserService {
    private val configs = HashMap<String, IBrowserService.BrowserConfig>()

    override fun getBrowserFragment(url: String): ITaskTabFragment {
        val f = BrowserFragment()
        f.arguments = Bundle().apply { putString("url", decorate(url)) }
        return object : ITaskTabFragment { override val fragment: Fragment = f }
    }

    /** A model without a URL opens the SDK's page of its page type: 15 is the wallet. */
    override fun openSchema(context: Context, schemaModel: SchemaModel): Boolean =
        openSchema(context, schemaModel.url ?: if (schemaModel.pageType == 15) AlveNixConfigManager.getInstance().getPageBaseUrl() + "wallet" else "")

    override fun openSchema(context: Context, schema: String): Boolean {
        if (schema.isEmpty()) return false
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse(decorate(schema)))
        if (context !is Activity) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        context.startActivity(intent)
        return true
    }

    override fun registerBrowserConfig(host: String, config: IBrowserService.BrowserConfig) {
        configs[host] = config
    }

    fun headersFor(url: String): Map<String, String> = configs[Uri.parse(url).host]?.headers ?: emptyMap()

    /** Adds the registered host's common query parameters. */
    private fun decorate(url: String): String {
        val config = configs[Uri.parse(url).host] ?: return url
        val b = Uri.parse(url).buildUpon()
        config.queryParamProvider.getCommonParam().forEach { (k, v) -> b.appendQueryParameter(k, v) }
        return b.build().toString()
    }

    /** A page hosting one WebView on the URL it is given. */
    class BrowserFragment : Fragment() {
        override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
            val url = arguments?.getString("url") ?: ""
            return WebView(inflater.context).apply {
                WebViewConfigurator.create(context).apply(this)
                webChromeClient = FileChooserClient()
                addJavascriptInterface(JsBridge(this), BRIDGE_NAME)
                if (url.isNotEmpty()) loadUrl(url, (RewardSDK.browserService() as BrowserServiceImpl).headersFor(url))
            }
        }

        /** A file input on the page opens the image-source picker; its Uris answer the page. */
        inner class FileChooserClient : WebChromeClient() {
            override fun onShowFileChooser(webView: WebView, filePathCallback: ValueCallback<Array<android.net.Uri>>, params: FileChooserParams?): Boolean {
                val activity = activity ?: return false
                ActionChooserDialog(activity) { filePathCallback.onReceiveValue(it) }.show()
                return true
            }
        }

        /** The page's bridge: window.NounBridge.postMessage(json) in, window.nounBridgeOnMessage(json) out. */
        class JsBridge(private val webView: WebView) : BridgeMessageListener {
            @JavascriptInterface
            fun postMessage(text: String) {
                val msg = BridgeMessage().apply { parse(text) }
                webView.post { onJsMessage(msg) }
            }

            override fun onJsMessage(msg: BridgeMessage) {
                if (msg.type != "prefetch") return
                val p = msg.payload ?: JSONObject()
                WebPrefetchManager.getPrefetchResult(p.optString("type"), p.optString("path"), p.optString("host"), object : PrefetchCallback {
                    override fun onResult(result: JSONObject?) {
                        val reply = BridgeMessage().apply { type = msg.type; requestId = msg.requestId; payload = result }
                        webView.post { webView.evaluateJavascript("window.nounBridgeOnMessage(" + reply.toJson() + ")", null) }
                    }
                })
            }
        }

        companion object {
            const val BRIDGE_NAME = "NounBridge"
        }
    }
}
