/*
 * Wraps WebView and dialog calls that need API 11. On API 11 and above it calls the platform
 * directly through the nested WebViewApi11 class. Below that, pause and resume go through
 * reflected methods that are looked up once and cached in static fields, and zoom control display
 * is skipped. Null WebViews are ignored by pause and resume.
 */
package app.webview.compat;

import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.content.Context;
import android.os.Build;
import android.webkit.WebSettings;
import android.webkit.WebView;

import java.lang.reflect.Method;

public class WebViewCompat {
    /**
     * Set before the lookup runs, so reflection is attempted at most once, even when it fails.
     */
    public static boolean reflectionInitialized = false;
    public static Method onPauseMethod = null;
    public static Method onResumeMethod = null;

    /**
     * On API 11 and above the builder's own context is returned; below that, the passed context is
     * returned unchanged.
     */
    public static Context resolveContext(Context context, AlertDialog.Builder builder) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            return WebViewApi11.getContext(builder);
        }
        return context;
    }

    public static void setDisplayZoomControls(WebSettings settings, boolean enabled) {
        // Below API 11 nothing happens and the setting keeps its current value.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            WebViewApi11.setDisplayZoomControls(settings, enabled);
        }
    }

    public static void onPause(WebView webView) {
        if (webView == null) {
            return;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            WebViewApi11.pause(webView);
            return;
        }
        // Pre-API-11 path: if the method could not be found, or invoking it throws, the call does
        // nothing.
        initPauseResumeMethods();
        if (onPauseMethod != null) {
            try {
                onPauseMethod.invoke(webView);
            } catch (Exception e) {
            }
        }
    }

    public static void onResume(WebView webView) {
        if (webView == null) {
            return;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            WebViewApi11.resume(webView);
            return;
        }
        // Shares the one-time lookup with onPause, so whichever runs first triggers reflection for
        // both methods.
        initPauseResumeMethods();
        if (onResumeMethod != null) {
            try {
                onResumeMethod.invoke(webView);
            } catch (Exception e) {
            }
        }
    }

    private static void initPauseResumeMethods() {
        if (reflectionInitialized) {
            return;
        }
        // Marked done before getMethod, so a failed lookup leaves both methods null and is not
        // retried.
        reflectionInitialized = true;
        try {
            onPauseMethod = WebView.class.getMethod("onPause", (Class<?>[]) null);
            onResumeMethod = WebView.class.getMethod("onResume", (Class<?>[]) null);
        } catch (Exception e) {
        }
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public static class WebViewApi11 {
        public static void setDisplayZoomControls(WebSettings settings, boolean enabled) {
            settings.setDisplayZoomControls(enabled);
        }

        public static Context getContext(AlertDialog.Builder builder) {
            return builder.getContext();
        }

        public static void pause(WebView webView) {
            webView.onPause();
        }

        public static void resume(WebView webView) {
            webView.onResume();
        }
    }
}
