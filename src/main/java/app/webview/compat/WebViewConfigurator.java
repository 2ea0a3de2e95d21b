/*
 * Collects WebView setting flags through chained setters and pushes them into a WebView with
 * apply. The defaults are permissive, and setRestrictedMode switches most features off. Setters
 * must run before apply, because apply reads the flags only at that moment. The context is held
 * weakly, and apply does nothing once it is cleared or when the view is null.
 */
package app.webview.compat;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;

import java.lang.ref.WeakReference;

public class WebViewConfigurator {

    /**
     * Held weakly so the configurator does not keep the context reachable; apply checks it before
     * it touches the view.
     */
    private WeakReference<Context> contextRef;
    private boolean javaScriptEnabled = true;
    private boolean supportZoom = true;
    private boolean useWideViewPort = true;
    private boolean longClickEnabled = true;
    private boolean domStorageEnabled = true;
    private boolean allowFileAccess = true;
    private boolean loadImages = true;
    private boolean softwareLayer = false;

    private WebViewConfigurator(Context context) {
        contextRef = new WeakReference<Context>(context);
    }

    public static WebViewConfigurator create(Context context) {
        return new WebViewConfigurator(context);
    }

    @SuppressLint("SetJavaScriptEnabled")
    public void apply(WebView webView) {
        if (webView == null || contextRef.get() == null) {
            return;
        }
        WebSettings settings = webView.getSettings();

        try {
            // An exception here is swallowed so that the remaining settings are still applied.
            settings.setJavaScriptEnabled(javaScriptEnabled);
        } catch (Exception e) {
        }
        if (supportZoom) {
            // Turns on built-in pinch zoom but hides the on-screen buttons; that hiding only takes
            // effect on API 11 and above.
            settings.setSupportZoom(true);
            settings.setBuiltInZoomControls(true);
            WebViewCompat.setDisplayZoomControls(settings, false);
        } else {
            settings.setSupportZoom(false);
        }

        settings.setLoadWithOverviewMode(true);
        settings.setUseWideViewPort(useWideViewPort);
        settings.setDomStorageEnabled(domStorageEnabled);
        settings.setAllowFileAccess(allowFileAccess);
        // Inverted: loadImages false blocks network images.
        settings.setBlockNetworkImage(!loadImages);

        // when the flag is set, rendering uses a software layer
        if (softwareLayer) {
            webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }

        // Media always needs a user gesture, whatever the flags say; on devices below API 17 this
        // has no effect.
        WebViewCompatProvider.setMediaPlaybackRequiresUserGesture(webView.getSettings(), true);

        applyLongClick(webView, longClickEnabled);
    }

    /**
     * Turns off JavaScript, zoom, DOM storage, file access, images and long-click, but keeps the
     * wide viewport. It also resets the software layer to false, so call setSoftwareLayer after
     * this method to keep it on.
     */
    public WebViewConfigurator setRestrictedMode() {
        longClickEnabled = false;
        javaScriptEnabled = false;
        supportZoom = false;
        useWideViewPort = true;
        domStorageEnabled = false;
        allowFileAccess = false;
        loadImages = false;
        softwareLayer = false;
        return this;
    }

    public WebViewConfigurator setSoftwareLayer(boolean softwareLayer) {
        this.softwareLayer = softwareLayer;
        return this;
    }

    private void applyLongClick(final WebView webView, boolean enabled) {
        // Only ever disables; when enabled is true, the view's existing long-click behaviour is
        // left alone.
        if (!enabled) {
            webView.setOnLongClickListener(null);
            webView.setLongClickable(false);
        }
    }
}
