/*
 * Opens the home screen against a local server and exercises the profile tab's WebView. It covers
 * the page's settings, the bridge reply built from a prefetched response, and the file chooser's
 * gallery, camera and exit choices. It also tests the lower-level prefetch config lookup,
 * parameter building, bridge-message parsing and WebViewConfigurator layer rules. Each test starts
 * a fresh server, initialises the SDK against it and builds HomeActivity before touching any page;
 * teardown destroys the activity before stopping the server. The profilePage helper switches to
 * the tab, and the choose helper drives the chooser dialog that the tests then inspect.
 */
package app.web

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.provider.MediaStore
import android.support.v4.view.ViewPager
import android.view.View
import android.webkit.ValueCallback
import android.webkit.WebView
import app.web.util.ActionChooserDialog
import app.web.util.WebPrefetchManager
import app.webview.compat.WebViewConfigurator
import app.webview.compat.bridge.BridgeMessage
import com.alralin.nounsdk.core.home.HomeActivity
import com.alralin.nounsdk.noun_lite.R
import com.bytedance.pangrowth.reward.api.BrowserServiceImpl
import core.utils.PrefsStore
import local.server.LocalServer
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog
import testsupport.RewardEnv
import testsupport.SdkStart
import java.io.File

/** I.7 web prefetch, I.8 the image-source picker and I.9 the WebView set-up, on the home screen's web page (我的). */
@RunWith(RobolectricTestRunner::class)
class WebPagesTest {
    private val app = RuntimeEnvironment.getApplication()
    private lateinit var server: LocalServer
    private lateinit var controller: ActivityController<HomeActivity>
    /**
     * A getter rather than a stored value, so it reads whichever activity the controller holds at
     * the time of the call.
     */
    private val home get() = controller.get()

    @Before
    fun setUp() {
        server = LocalServer().also { it.start() }
        SdkStart.init(server)
        controller = Robolectric.buildActivity(HomeActivity::class.java).setup()
    }

    @After
    fun tearDown() {
        controller.destroy()
        server.stop()
    }

    /** The WebView of the profile tab, a page of the reward SDK's browser. */
    private fun profilePage(): WebView {
        // Selecting the pager item by the position of its page name keeps this correct if the tab
        // order changes; advancing 100 ms lets the fragment attach and create its view.
        home.findViewById<ViewPager>(R.id.vp).currentItem = home.pageNames.indexOf("profile_page")
        RewardEnv.advance(100)
        // The browser fragment's root view is the WebView itself, hence the direct cast.
        return home.supportFragmentManager.fragments.first { it is BrowserServiceImpl.BrowserFragment }.view as WebView
    }

    private fun choose(page: WebView, button: Int): Array<Uri>? {
        var chosen: Array<Uri>? = null
        // The chooser is expected to show an ActionChooserDialog; the ValueCallback records
        // whatever array the pressed button produces, and null is passed for the chooser params.
        page.webChromeClient!!.onShowFileChooser(page, ValueCallback { chosen = it }, null)
        val dialog = ShadowDialog.getLatestDialog() as ActionChooserDialog
        dialog.findViewById<View>(button).performClick()
        // When a selection arrived, the dialog must already be dismissed; a null result skips that
        // check.
        return chosen.also { if (it != null) assertFalse(dialog.isShowing) }
    }

    @Test
    fun webPageIsSetUpAndItsBridgeGetsThePrefetchedResponse() {
        // The prefetch starts before the page opens, so its response can be ready by the time the
        // page asks for it.
        WebPrefetchManager.prefetch("page", server.url() + "/reward/customer/tasks/list?from=home")
        val page = profilePage()
        val settings = page.settings
        assertTrue(settings.javaScriptEnabled)
        assertTrue(settings.domStorageEnabled)
        assertFalse(settings.displayZoomControls)
        assertTrue(settings.mediaPlaybackRequiresUserGesture)
        assertEquals(View.LAYER_TYPE_NONE, page.layerType)

        val key = "page/reward/customer/tasks/list127.0.0.1"
        RewardEnv.await { WebPrefetchManager.requestStates[key] == true }
        val ask = "{\"type\":\"prefetch\",\"requestId\":\"r1\",\"payload\":{\"type\":\"page\",\"path\":\"/reward/customer/tasks/list\",\"host\":\"127.0.0.1\"}}"
        val bridge = shadowOf(page).getJavascriptInterface(BrowserServiceImpl.BrowserFragment.BRIDGE_NAME) as BrowserServiceImpl.BrowserFragment.JsBridge
        // The page asks through its JavaScript interface, and the answer comes back as evaluated
        // JavaScript, so the test waits until some script has been evaluated.
        bridge.postMessage(ask)
        RewardEnv.await { shadowOf(page).lastEvaluatedJavascript != null }
        val js = shadowOf(page).lastEvaluatedJavascript
        // Stripping the nounBridgeOnMessage wrapper leaves the JSON reply, whose requestId must
        // match the r1 of the ask.
        val reply = JSONObject(js.removePrefix("window.nounBridgeOnMessage(").removeSuffix(")"))
        assertEquals("r1", reply.getString("requestId"))
        // The server saw from=home, which shows the prefetch kept the query string even though the
        // key drops it.
        assertEquals("home", server.received().last { it.path == "/reward/customer/tasks/list" }.query["from"])
        assertEquals("sign_in", reply.getJSONObject("payload").getJSONObject("data").getJSONArray("tasks").getJSONObject(0).getString("key"))
    }

    @Test
    fun pageFileInputGetsTheAlbumImageOrNothingOnExit() {
        val page = profilePage()
        val picked = File(app.cacheDir, "picked 1.jpg").apply { writeText("jpg") }
        var chosen: Array<Uri>? = null
        page.webChromeClient!!.onShowFileChooser(page, ValueCallback { chosen = it }, null)
        (ShadowDialog.getLatestDialog() as ActionChooserDialog).findViewById<View>(R.id.cj_pay_action_chooser_gallery).performClick()
        // The gallery button starts an ACTION_PICK activity for result; feeding back RESULT_OK
        // with the file's URI completes the page's callback.
        val pick = shadowOf(home).nextStartedActivityForResult.intent
        assertEquals(Intent.ACTION_PICK, pick.action)
        shadowOf(home).receiveResult(pick, Activity.RESULT_OK, Intent().setData(Uri.fromFile(picked)))
        assertArrayEquals(arrayOf(Uri.fromFile(picked)), chosen)

        // Exit answers an empty array rather than null, so the page's file input receives an
        // answer.
        assertArrayEquals(arrayOf<Uri>(), choose(page, R.id.cj_pay_action_chooser_exit))
    }

    /** The camera's photo file comes back; a cancelled pick answers an empty selection. */
    @Test
    fun cameraPhotoOrCancelledPick() {
        val page = profilePage()
        var chosen: Array<Uri>? = null
        page.webChromeClient!!.onShowFileChooser(page, ValueCallback { chosen = it }, null)
        (ShadowDialog.getLatestDialog() as ActionChooserDialog).findViewById<View>(R.id.cj_pay_action_chooser_photo).performClick()
        val capture = shadowOf(home).nextStartedActivityForResult.intent
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.action)
        // The capture returns no data intent; the resulting URI is the file the SDK created under
        // cacheDir/images with a camera_ prefix.
        shadowOf(home).receiveResult(capture, Activity.RESULT_OK, null)
        val photo = chosen!!.single()
        assertTrue(photo.path!!.startsWith(File(app.cacheDir, "images").path + "/camera_"))

        // Reset so that the value left by the capture cannot satisfy the next check.
        chosen = null
        page.webChromeClient!!.onShowFileChooser(page, ValueCallback { chosen = it }, null)
        (ShadowDialog.getLatestDialog() as ActionChooserDialog).findViewById<View>(R.id.cj_pay_action_chooser_gallery).performClick()
        // A cancelled pick still answers the callback, with an empty array.
        shadowOf(home).receiveResult(shadowOf(home).nextStartedActivityForResult.intent, Activity.RESULT_CANCELED, null)
        assertArrayEquals(arrayOf<Uri>(), chosen)
    }

    /** What the page and the prefetch rest on: unknown keys, stored configs, params, message parsing, layers. */
    @Test
    fun prefetchConfigMessagesAndLayerRules() {
        var answered = false
        // An unknown type answers null synchronously, so answered is already true on the next
        // line.
        WebPrefetchManager.getPrefetchResult("none", "/x", "h", object : app.web.util.PrefetchCallback {
            override fun onResult(result: JSONObject?) { assertNull(result); answered = true }
        })
        assertTrue(answered)

        assertNull(WebPrefetchManager.findPrefetchConfig("page", "mine"))
        PrefsStore.getInstance().putString("webview_prefetch_config",
            "{\"prefetch_data\":[{\"key\":\"page\",\"values\":[\"task\"]},{\"key\":\"page\",\"values\":[\"mine\",\"wallet\"]}]}")
        // Two entries share the key page; the lookup returns the one whose values contain mine,
        // not the first one with that key.
        assertEquals(listOf("mine", "wallet"), WebPrefetchManager.findPrefetchConfig("page", "mine")!!.values)
        // An empty key matches nothing, even though the values would match.
        assertNull(WebPrefetchManager.findPrefetchConfig("", "mine"))
        // Unparseable stored JSON gives null rather than throwing.
        PrefsStore.getInstance().putString("webview_prefetch_config", "{broken")
        assertNull(WebPrefetchManager.findPrefetchConfig("page", "mine"))

        val params = WebPrefetchManager.buildParams("fetch", JSONObject().put("method", "x").put("n", 2).put("o", JSONObject().put("a", 1)))
        // buildParams sets method to the given name, replacing the one in the JSON, and turns
        // every value into a string: the number 2 becomes "2" and the nested object becomes its
        // JSON text.
        assertEquals(mapOf("method" to "fetch", "n" to "2", "o" to "{\"a\":1}"), params)

        val msg = BridgeMessage().apply { parse("{\"type\":\"t\"}") }
        // A message without a requestId gets an empty one, no payload and isBridgeEvent false, and
        // toJson writes those defaults back out.
        assertEquals("", msg.requestId)
        assertNull(msg.payload)
        assertFalse(msg.isBridgeEvent)
        assertEquals("{\"type\":\"t\",\"requestId\":\"\",\"__isBridgeEvent__\":false}", msg.toJson())

        val restricted = WebView(app)
        // Restricted mode turns off JavaScript, network images and long-click, while the layer
        // stays none; only setSoftwareLayer(true), as on the second WebView, gives a software
        // layer.
        WebViewConfigurator.create(app).setRestrictedMode().apply(restricted)
        assertFalse(restricted.settings.javaScriptEnabled)
        assertTrue(restricted.settings.blockNetworkImage)
        assertFalse(restricted.isLongClickable)
        assertEquals(View.LAYER_TYPE_NONE, restricted.layerType)
        val soft = WebView(app)
        WebViewConfigurator.create(app).setSoftwareLayer(true).apply(soft)
        assertEquals(View.LAYER_TYPE_SOFTWARE, soft.layerType)
    }
}
