/*
 * Picks one provider when the class loads, based on SDK level, and every static method delegates
 * to it. The default provider returns a scale of 1.0 when the view is null or throws, returns no
 * user agent and ignores the media gesture setting. The API 17 provider adds the platform's
 * default user agent and the media gesture setting, and it swallows any Throwable from either one.
 */
package app.webview.compat;

import android.annotation.TargetApi;
import android.content.Context;
import android.location.Location;
import android.os.Build;
import android.webkit.WebSettings;
import android.webkit.WebView;

public class WebViewCompatProvider {
    public static DefaultProvider provider;
    public static final boolean enabledFlag = false;

    static {
        // Decided once in the static initializer; the provider is not chosen again per call.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            provider = new Api17Provider();
        } else {
            provider = new DefaultProvider();
        }
    }

    public static float getScale(WebView webView) {
        return provider.getScale(webView);
    }

    public static long getLocationTime(Location location) {
        return provider.getLocationTime(location);
    }

    public static String getDefaultUserAgent(Context context) {
        return provider.getDefaultUserAgent(context);
    }

    public static void setMediaPlaybackRequiresUserGesture(WebSettings settings, boolean requires) {
        provider.setMediaPlaybackRequiresUserGesture(settings, requires);
    }

    public static class DefaultProvider {
        private DefaultProvider() {
        }

        public float getScale(WebView webView) {
            // A null view and an exception from getScale both give 1.0.
            if (webView == null) {
                return 1.0f;
            }
            try {
                return webView.getScale();
            } catch (Exception e) {
                return 1.0f;
            }
        }

        public long getLocationTime(Location location) {
            // Expects a non-null location and returns its fix time as given.
            return location.getTime();
        }

        public String getDefaultUserAgent(Context context) {
            // Below API 17 no default user agent is available here, so callers must handle null.
            return null;
        }

        /**
         * Below API 17 the media setting is left unchanged.
         */
        public void setMediaPlaybackRequiresUserGesture(WebSettings settings, boolean requires) {
        }
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    public static class Api17Provider extends DefaultProvider {
        private Api17Provider() {
            super();
        }

        @Override
        public float getScale(WebView webView) {
            if (webView == null) {
                return 1.0f;
            }
            try {
                return webView.getScale();
            } catch (Exception e) {
                return 1.0f;
            }
        }

        @Override
        public long getLocationTime(Location location) {
            return location.getTime();
        }

        @Override
        public String getDefaultUserAgent(Context context) {
            try {
                // Any Throwable from the platform lookup gives null, the same result the default
                // provider returns.
                return WebSettings.getDefaultUserAgent(context);
            } catch (Throwable th) {
                return null;
            }
        }

        @Override
        public void setMediaPlaybackRequiresUserGesture(WebSettings settings, boolean requires) {
            try {
                // Failures are ignored; the setting simply stays as it was.
                settings.setMediaPlaybackRequiresUserGesture(requires);
            } catch (Throwable th) {
            }
        }
    }
}
