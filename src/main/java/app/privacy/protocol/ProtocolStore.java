/*
 * Persists protocol page URLs, a personal-protection flag and permission tip texts in one named
 * preference store, and keeps an accepted flag only in memory. The three open methods share one
 * flow: a one-second debounce check, then a URL lookup, then navigation either inside a given
 * fragment or as a standalone browser page. The debounce timestamp is static state shared by all
 * three, so opening one page blocks the others for the same second. A nested class holds fixed
 * runtime and certification addresses and fills a privacy text template from app config values.
 */
package app.privacy.protocol;

import android.text.TextUtils;

import com.ss.union.game.sdk.common.dialog.BaseFragment;
import com.ss.union.game.sdk.core.base.config.ConfigManager;
import com.ss.union.game.sdk.core.base.config.GameOptionConfig;
import com.ss.union.game.sdk.core.browser.BrowserNoJsFragment;

import core.util.ResourceUtils;
import core.utils.PrefsStore;
import app.webview.util.ToastManager;

public class ProtocolStore {
    /**
     * Minimum gap between two page opens that are allowed through; isNavigationThrottled compares
     * against it for all three open methods.
     */
    private static final int NAVIGATION_DEBOUNCE_MS = 1000;
    private static final String USER_PROTOCOL_URL_KEY = "lg_key_user_protocol_url";
    private static final String PRIVACY_PROTOCOL_URL_KEY = "lg_key_privacy_protocol_url";
    private static final String NEW_PERSONAL_PROTECT_KEY = "lg_key_is_new_personal_protect_protocol";
    private static final String PHONE_STATE_TIP_KEY = "lg_key_permission_phone_state_tip_text";
    private static final String LOCATION_TIP_KEY = "lg_key_permission_location_tip_text";
    private static final String EXTERNAL_STORAGE_TIP_KEY = "lg_key_permission_external_storage_tip_text";
    /**
     * Name of the preference store that every persisted value in this class is read from and
     * written to.
     */
    private static final String INIT_CONFIG_STORE = "lg_init_config";

    /**
     * Kept only in this static field, not in the store, so it starts false in every new process.
     */
    private static boolean protocolAccepted;
    /**
     * Starts at zero, so the first open is always allowed, because the current time minus zero far
     * exceeds 1000.
     */
    private static long lastNavigationTime;

    /**
     * Read from game option config rather than the preference store; openLinkPage prefers this
     * value over its built-in fallbacks.
     */
    public static String getConfigProtocolUrl() {
        return GameOptionConfig.GameOption.IdentifyConfig.protocolUrl();
    }

    public static void setUserProtocolUrl(String url) {
        PrefsStore.getInstance(INIT_CONFIG_STORE).putString(USER_PROTOCOL_URL_KEY, url);
    }

    public static void setPrivacyProtocolUrl(String url) {
        PrefsStore.getInstance(INIT_CONFIG_STORE).putString(PRIVACY_PROTOCOL_URL_KEY, url);
    }

    public static void setProtocolAccepted(boolean accepted) {
        protocolAccepted = accepted;
    }

    public static boolean isProtocolAccepted() {
        return protocolAccepted;
    }

    public static String getUserProtocolUrl() {
        // Returns null until setUserProtocolUrl has stored a value; openUserProtocolPage treats
        // null or empty as having no page to open.
        return PrefsStore.getInstance(INIT_CONFIG_STORE).getString(USER_PROTOCOL_URL_KEY, null);
    }

    public static String getPrivacyProtocolUrl() {
        return PrefsStore.getInstance(INIT_CONFIG_STORE).getString(PRIVACY_PROTOCOL_URL_KEY, null);
    }

    public static void setNewPersonalProtect(boolean enabled) {
        PrefsStore.getInstance(INIT_CONFIG_STORE).putBoolean(NEW_PERSONAL_PROTECT_KEY, enabled);
    }

    public static boolean isNewPersonalProtect() {
        // Reads false when the flag was never written.
        return PrefsStore.getInstance(INIT_CONFIG_STORE).getBoolean(NEW_PERSONAL_PROTECT_KEY, false);
    }

    public static void setPermissionPhoneStateTip(String tip) {
        PrefsStore.getInstance(INIT_CONFIG_STORE).putString(PHONE_STATE_TIP_KEY, tip);
    }

    public static String getPermissionPhoneStateTip() {
        PrefsStore store = PrefsStore.getInstance(INIT_CONFIG_STORE);
        // The bundled string resource is only the default for when no tip has been stored; a
        // stored tip takes its place.
        return store.getString(PHONE_STATE_TIP_KEY, ResourceUtils.getString("lg_permission_phone_state_tip"));
    }

    public static void setPermissionLocationTip(String tip) {
        PrefsStore.getInstance(INIT_CONFIG_STORE).putString(LOCATION_TIP_KEY, tip);
    }

    public static String getPermissionLocationTip() {
        PrefsStore store = PrefsStore.getInstance(INIT_CONFIG_STORE);
        return store.getString(LOCATION_TIP_KEY, ResourceUtils.getString("lg_permission_location_tip"));
    }

    public static void setPermissionExternalStorageTip(String tip) {
        PrefsStore.getInstance(INIT_CONFIG_STORE).putString(EXTERNAL_STORAGE_TIP_KEY, tip);
    }

    public static String getPermissionExternalStorageTip() {
        PrefsStore store = PrefsStore.getInstance(INIT_CONFIG_STORE);
        return store.getString(EXTERNAL_STORAGE_TIP_KEY, ResourceUtils.getString("lg_permission_external_storage_tip"));
    }

    public static void openUserProtocolPage(BaseFragment<?, ?> fragment) {
        // The debounce runs before the URL check and stamps the time when it passes, so a tap that
        // finds no URL still blocks other opens for one second.
        if (isNavigationThrottled()) {
            return;
        }
        String url = getUserProtocolUrl();
        // A missing or empty URL shows the no-network toast and opens nothing.
        if (TextUtils.isEmpty(url)) {
            ToastManager.getInstance().show(ResourceUtils.getString("lg_no_net_work_tips"));
            return;
        }
        // With a fragment, the browser page is pushed onto that fragment's navigation; with null,
        // BrowserNoJsFragment opens the page by itself.
        if (fragment != null) {
            fragment.navigation(BrowserNoJsFragment.newInstance(url));
        } else {
            BrowserNoJsFragment.open(url);
        }
    }

    public static void openPrivacyProtocolPage(BaseFragment<?, ?> fragment) {
        if (isNavigationThrottled()) {
            return;
        }
        // Same flow as the user protocol page, but it reads the privacy URL from the store.
        String url = getPrivacyProtocolUrl();
        if (TextUtils.isEmpty(url)) {
            ToastManager.getInstance().show(ResourceUtils.getString("lg_no_net_work_tips"));
            return;
        }
        if (fragment != null) {
            fragment.navigation(BrowserNoJsFragment.newInstance(url));
        } else {
            BrowserNoJsFragment.open(url);
        }
    }

    public static void openLinkPage(int type, BaseFragment<?, ?> fragment) {
        if (isNavigationThrottled()) {
            return;
        }
        String url = getConfigProtocolUrl();
        // The configured URL wins; only when it is empty does type pick a built-in address, with 1
        // for certification and 2 for device link.
        if (TextUtils.isEmpty(url)) {
            if (type == 1) {
                url = "https://portal.example/sdkWeb/distribution/certification";
            } else if (type == 2) {
                url = "https://portal.example/sdkWeb/distribution/deviceLink";
            }
        }
        if (fragment != null) {
            fragment.navigation(BrowserNoJsFragment.newInstance(url));
        } else {
            BrowserNoJsFragment.open(url);
        }
    }

    /**
     * Returns true when less than NAVIGATION_DEBOUNCE_MS has passed since the last allowed call
     * and leaves the stamp as it is; otherwise it records now. For example, with the last stamp at
     * 5000 and now at 5600, the gap is 600, so the call is throttled; at 6000 the gap is 1000, so
     * the call is allowed and the stamp becomes 6000.
     */
    private static boolean isNavigationThrottled() {
        long now = System.currentTimeMillis();
        if (now - lastNavigationTime < NAVIGATION_DEBOUNCE_MS) {
            return true;
        }
        lastNavigationTime = now;
        return false;
    }

    /**
     * Cannot be instantiated; its members are all private and static, so they are reachable only
     * from within ProtocolStore.
     */
    public static final class ProtocolUrls {
        private static final String PRIMARY_RUNTIME_URL =
                "https://api.runtime.example/magic/eco/runtime/release/61694822cf6a36032da01076?appType=demo";
        private static final String SECONDARY_RUNTIME_URL =
                "https://api.runtime.example/magic/eco/runtime/release/6169494b22b44403b7907d8b?appType=demo";
        private static final String CERTIFICATION_HTML_URL =
                "https://cdn.runtime.example/obj/web-draft/demo/certification.html";

        private ProtocolUrls() {
        }

        private static String formatPrivacyText(String template) {
            String appName = ConfigManager.AppConfig.appName();
            String companyName = ConfigManager.AppConfig.appCompanyName();
            String registerAddress = ConfigManager.AppConfig.appCompanyRegisterAddress();
            String updateTime = ConfigManager.AppConfig.appPrivacyUpdateTime();
            String effectiveTime = ConfigManager.AppConfig.appPrivacyValidTime();
            // Placeholders are filled in this argument order: name, company, update time, valid
            // time, register address. This differs from the order the values are read above, so a
            // template must follow the argument order.
            return String.format(
                    template,
                    appName,
                    companyName,
                    updateTime,
                    effectiveTime,
                    registerAddress
            );
        }

        private static String getPrimaryRuntimeUrl() {
            return PRIMARY_RUNTIME_URL;
        }

        private static String getSecondaryRuntimeUrl() {
            return SECONDARY_RUNTIME_URL;
        }

        private static String getCertificationUrl() {
            return CERTIFICATION_HTML_URL;
        }
    }
}
