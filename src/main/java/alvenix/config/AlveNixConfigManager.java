/*
 * A single process-wide instance holds the dependency objects the host app supplies through init,
 * and forwards SDK requests for network, account, UI, ads, permissions, sharing, events and red
 * dots to them. When a dependency is absent, most methods do nothing or return a fixed default.
 * URL helpers build addresses from the network config's host and prefixes plus a version read from
 * the app config's extra JSON, and appendCommonParams adds SDK version, status bar height and
 * new-user query parameters. Feature flags are re-read from that extra JSON on every call, with a
 * fixed default per key. Every field starts null, false or zero, so init must run before the
 * getters return real values.
 */
package alvenix.config;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;
import android.util.Pair;
import android.widget.ImageView;

import com.bytedance.ug.sdk.luckycat.api.callback.IAuthCallback;
import com.bytedance.ug.sdk.luckycat.api.callback.ILoginCallback;
import com.bytedance.ug.sdk.luckycat.api.callback.IPermissionsResultCallback;
import com.bytedance.ug.sdk.luckycat.api.callback.IRewardVideoAdCallback;
import com.bytedance.ug.sdk.luckycat.api.callback.RewardData;
import com.bytedance.ug.sdk.luckycat.api.config.CarouselAdsConfig;
import com.bytedance.ug.sdk.luckycat.api.config.IExtraAdConfig;
import com.bytedance.ug.sdk.luckycat.api.config.AlveNixConfig;
import com.bytedance.ug.sdk.luckycat.api.config.WXAuthConfig;
import com.bytedance.ug.sdk.luckycat.api.depend.ILuckyCatADConfig;
import com.bytedance.ug.sdk.luckycat.api.depend.ILuckyCatAccountConfig;
import com.bytedance.ug.sdk.luckycat.api.depend.ILuckyCatAppConfig;
import com.bytedance.ug.sdk.luckycat.api.depend.ILuckyCatAuthConfig;
import com.bytedance.ug.sdk.luckycat.api.depend.ILuckyCatCommonAdConfig;
import com.bytedance.ug.sdk.luckycat.api.depend.ILuckyCatEventConfig;
import com.bytedance.ug.sdk.luckycat.api.depend.ILuckyCatExtensionConfig;
import com.bytedance.ug.sdk.luckycat.api.depend.ILuckyCatGeckoConfig;
import com.bytedance.ug.sdk.luckycat.api.depend.ILuckyCatImageLoader;
import com.bytedance.ug.sdk.luckycat.api.depend.ILuckyCatJsBridgeConfig;
import com.bytedance.ug.sdk.luckycat.api.depend.ILuckyCatNetworkConfig;
import com.bytedance.ug.sdk.luckycat.api.depend.ILuckyCatPermissionConfig;
import com.bytedance.ug.sdk.luckycat.api.depend.ILuckyCatQrScanConfig;
import com.bytedance.ug.sdk.luckycat.api.depend.ILuckyCatRedDotConfig;
import com.bytedance.ug.sdk.luckycat.api.depend.ILuckyCatSettingConfig;
import com.bytedance.ug.sdk.luckycat.api.depend.ILuckyCatShareConfig;
import com.bytedance.ug.sdk.luckycat.api.depend.ILuckyCatUIConfig;
import com.bytedance.ug.sdk.luckycat.api.depend.ILuckyCatWebviewConfig;
import com.bytedance.ug.sdk.luckycat.api.depend.ISecDepend;
import com.bytedance.ug.sdk.luckycat.api.model.LuckycatUserInfo;
import com.bytedance.ug.sdk.luckycat.api.model.MonitorEvent;
import com.bytedance.ug.sdk.luckycat.api.model.NetResponse;
import com.bytedance.ug.sdk.luckycat.api.model.ShareInfo;
import com.bytedance.ug.sdk.luckycat.api.model.ToastContent;
import com.bytedance.ug.sdk.luckycat.api.push.AbsPushCallback;
import com.bytedance.ug.sdk.luckycat.api.redpacket.IRedPacketConfig;
import com.bytedance.ug.sdk.luckycat.api.view.IPopUpInfoDialog;
import com.bytedance.ug.sdk.luckycat.api.view.ITaskTabFragment;
import com.bytedance.ug.sdk.luckycat.utils.ImmersedStatusBarHelper;
import com.bytedance.ug.sdk.luckycat.utils.Logger;
import com.bytedance.ug.sdk.luckycat.utils.UriUtils;
import com.bytedance.ug.sdk.luckycat.utils.UrlUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import app.framework.webview.core.internal.runtime.engine.precreate.WebViewHelper;
import app.alvenix.sdk.core.router.RewardJsonParser;
import app.alvenix.sdk.core.event.EventTracker;
import app.alvenix.sdk.core.event.RewardStatsReporter;

import org.jetbrains.annotations.NotNull;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements the JS bridge config interface itself; its onJsbBroadcast passes events on to the
 * bridge config supplied in init.
 */
public class AlveNixConfigManager implements ILuckyCatJsBridgeConfig {
    /**
     * Set by init, together with appContext; null until init has run.
     */
    private Application application;

    private Context appContext;

    /**
     * Copied from config.isDebug in init; when true, init raises the Logger level to DEBUG and
     * getWebviewTimeOutDuration honours the prerender_delay debug setting.
     */
    private boolean debugMode;

    /**
     * Passed to UrlUtils.replaceBoeHost by executePost, getApiBaseUrl and getPageBaseUrl to choose
     * the host those URLs use.
     */
    private boolean boe;

    /**
     * Each dependency field below is assigned only in init from the matching config getter and
     * stays null when init gets a null config; nearly every forwarding method checks its field for
     * null first.
     */
    private ILuckyCatAccountConfig accountConfig;
    private ILuckyCatNetworkConfig networkConfig;
    private ILuckyCatAppConfig appConfig;
    private ILuckyCatUIConfig uiConfig;
    private ILuckyCatADConfig adConfig;
    private ILuckyCatShareConfig shareConfig;
    private ILuckyCatEventConfig eventConfig;
    private ILuckyCatAuthConfig authConfig;
    private ILuckyCatGeckoConfig geckoConfig;
    private ILuckyCatJsBridgeConfig jsBridgeConfig;
    private ILuckyCatQrScanConfig qrScanConfig;
    private ILuckyCatPermissionConfig permissionConfig;
    private ILuckyCatRedDotConfig redDotConfig;

    private ILuckyCatSettingConfig settingConfig;
    private ILuckyCatExtensionConfig extensionConfig;
    private ILuckyCatImageLoader imageLoader;
    private ILuckyCatCommonAdConfig commonAdConfig;
    private AbsPushCallback pushCallback;
    private IRedPacketConfig redPacketConfig;
    private WXAuthConfig wxAuthConfig;
    private ISecDepend secDepend;
    /**
     * Zero means not measured yet; getStatusBarHeight fills it and then reuses any positive value.
     */
    private int statusBarHeight = 0;
    private boolean useOldJsBridge;
    private ILuckyCatWebviewConfig webviewConfig;
    private IExtraAdConfig extraAdConfig;

    /**
     * Private so instances come only from SingletonHolder.
     */
    private AlveNixConfigManager() {
    }

    /**
     * The JVM creates INSTANCE when this holder class is first initialized, which happens on the
     * first getInstance call, and class initialization makes that creation thread-safe.
     */
    public static class SingletonHolder{
        private static AlveNixConfigManager INSTANCE=new AlveNixConfigManager();

        public static AlveNixConfigManager getInstance(){
            return INSTANCE;
        }

    }

    /**
     * Entry point used throughout the class, including from its own instance methods.
     */
    public static AlveNixConfigManager getInstance(){
        return SingletonHolder.getInstance();
    }

    /**
     * Reads task_tab_url from the extra config; an empty or missing value gives "" without common
     * parameters, otherwise the URL is returned with signed common parameters appended.
     */
    public String getTaskTabFullUrl() {
        String url = getTaskTabUrl();
        if (TextUtils.isEmpty(url)) {
            return "";
        }
        return this.appendCommonParams(url, true);
    }

    /**
     * Same as getTaskTabFullUrl, but reads the task_tab_url_v2 key.
     */
    public String getTaskTabV2FullUrl() {
        String url = getTaskTabV2Url();
        if (TextUtils.isEmpty(url)) {
            return "";
        }
        return this.appendCommonParams(url, true);
    }

    /**
     * Fixed version code, sent as alvenix_version_code by both appendCommonParams and
     * addCommonParams.
     */
    public int getSdkVersionCode(){
        return 30020;
    }

    /**
     * Fixed version name, sent as alvenix_version_name next to the code.
     */
    public String getSdkVersionName(){
        return "3.0.0";
    }

    /**
     * Like executeGet(url, params), but passes the given timeout to the network config.
     */
    public NetResponse executeGetWithParams(int timeout, String url, Map<String, String> params) throws Exception {
        // Returns NetResponse.DEFAULT when no network config exists; the URL is handed over
        // unchanged, with no host replacement.
        NetResponse netResponse = NetResponse.DEFAULT;
        if (networkConfig != null) {
            netResponse = networkConfig.executeGet(timeout, url, params);
        }
        return netResponse;
    }

    /**
     * Passes null params, so only the URL and timeout reach the network config.
     */
    public NetResponse executeGet(int timeout, String url) throws Exception {
        return executeGetWithParams(timeout, url, null);
    }

    @Override
    public void onJsbBroadcast(String eventName, JSONObject params) {
        // Broadcasts are dropped when no bridge config was supplied.
        if (this.jsBridgeConfig == null){
            return;
        }
        this.jsBridgeConfig.onJsbBroadcast(eventName, params);
    }

    /**
     * Delegates with null form params, so the host replacement in executePost also applies to JSON
     * posts.
     */
    public NetResponse executePostJson(int timeout, String url, JSONObject jsonParams) throws Exception {
        return executePost(timeout, url, jsonParams, null);
    }

    /**
     * Returns null for every activity, so callers must cope with a null dialog.
     */
    public IPopUpInfoDialog getPopUpInfoDialog(Activity activity) {
        return null;
    }

    /**
     * Get weixin cash code url
     */
    public String getWeixinCashCodeUrl() {
        // Concatenates the raw network host and path directly, without the API prefix, the request
        // version or host replacement from getApiBaseUrl.
        return networkConfig.getHost() + "/reward/customer/take_cash/weixin_code";
    }
    /**
     * 执行post请求
     */
    public NetResponse executePost(int timeout,
                                   String url,
                                   JSONObject jsonParams,
                                   Map<String, String> params) throws Exception {
        // NetResponse.DEFAULT is the result when no network config exists; otherwise the host is
        // rewritten according to isBoe before the request is forwarded.
        NetResponse netResponse = NetResponse.DEFAULT;
        if (networkConfig != null) {
            url = UrlUtils.replaceBoeHost(url, isBoe());
            netResponse =  networkConfig.executePost(timeout, url, jsonParams, params);
        }
        return netResponse;
    }

    /**
     * 获取Api请求BaseUrl
     * 统一使用该方法生成请求域名，不要直接在代码里写死
     */
    public String getApiBaseUrl() {
        // Example: host H, prefix p and version v1 give "H/p/v1/". Without a network config the
        // result stays "", but it still goes through replaceBoeHost.
        String baseUrl = "";
        if (networkConfig != null) {
            baseUrl = this.getHost() + "/" + networkConfig.getUrlPrefix() + "/" + this.getUrlRequestVersion() + "/";
        }
        baseUrl = UrlUtils.replaceBoeHost(baseUrl, isBoe());
        return baseUrl;
    }

    /**
     * 执行get请求
     */
    public NetResponse executeGet(String url, Map<String, String> params) throws Exception {
        // Passes a timeout of 0; what 0 means is up to the network config.
        NetResponse netResponse = NetResponse.DEFAULT;
        if (networkConfig != null) {
            netResponse = networkConfig.executeGet(0, url, params);
        }
        return netResponse;
    }
    /**
     * 获取Api请求版本，默认为 v1
     */
    public String getUrlRequestVersion() {
        // Falls back to "v1" both when there is no app config or extra JSON and when the
        // url_request_version key is missing.
        String urlRequestVersion = "v1";
        if (this.appConfig != null) {
            JSONObject jsonObject = this.appConfig.getExtraConfig();
            if (jsonObject != null) {
                urlRequestVersion = jsonObject.optString("url_request_version", "v1");
            }
        }
        return urlRequestVersion;
    }

    /**
     * 获取页面请求BaseUrl
     * 统一使用该方法生成页面域名，不要直接在代码里写死
     */
    public String getPageBaseUrl() {
        // Example: host H and page prefix q give "H/q/", then host replacement by isBoe applies.
        String baseUrl = "";
        if (networkConfig != null) {
            baseUrl = this.getHost() + "/" + networkConfig.getPageUrlPrefix() + "/";
        }
        baseUrl = UrlUtils.replaceBoeHost(baseUrl, isBoe());
        return baseUrl;
    }
    /**
     * 获取域名
     * 统一使用该方法生成域名，不要直接在代码里写死
     */
    public String getHost() {
        // Empty string without a network config, which makes the API and page base URLs start with
        // "/".
        String apiHost = "";
        if (networkConfig != null) {
            apiHost = networkConfig.getHost();
        }
        return apiHost;
    }

    /**
     * 给url添加公参
     */
    public String appendCommonParams(String url, boolean isNeedSign) {
        // The network config adds its own common parameters first, with a signature when
        // isNeedSign is true; the SDK parameters below come after them.
        if (networkConfig != null) {
            url = networkConfig.addCommonParams(url, isNeedSign);
        }

        // 替换url中的aid
        try {
            // Rewrites aid only when it is present and differs from getAppId. For example, aid=1
            // with app id 2 becomes aid=2, and a missing aid is not added. Without an app config
            // getAppId is 0, so an existing aid becomes "0". Any parse failure is swallowed and
            // the URL is left as it was.
            Uri uri = Uri.parse(url);
            String aid = uri.getQueryParameter("aid");
            String appId = String.valueOf(getAppId());
            if (!TextUtils.isEmpty(aid) && !aid.equals(appId)) {
                url = UrlUtils.replace(url, "aid", appId);
            }
        } catch (Throwable e) {
        }

        // 添加通用参数
        StringBuilder stringBuilder = new StringBuilder(url);
        // Picks the separator for the SDK parameters: "x" becomes "x?..." and "x?a=1" becomes
        // "x?a=1&...".
        if (stringBuilder.toString().indexOf('?') < 0) {
            stringBuilder.append("?");
        } else {
            stringBuilder.append("&");
        }
        // A LinkedHashMap keeps insertion order, so the query always lists version name, version
        // code, status bar height and is_new_user in that order.
        Map<String, String> params = new LinkedHashMap<>();
        params.put("alvenix_version_name", this.getSdkVersionName());
        params.put("alvenix_version_code", String.valueOf(this.getSdkVersionCode()));
        // May measure and cache the height on first use, which needs appContext from init.
        params.put("status_bar_height", String.valueOf(this.getStatusBarHeight()));
        // 是否是新用户, 1: 新用户, 0: 老用户
        if (UserStateHolder.getInstance().isNewUser()){
            params.put("is_new_user", "1");
        } else {
            params.put("is_new_user", "0");
        }

        // 将参数组转成 url 模式
        List<Pair<String, String>> paramList = new ArrayList<>();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            paramList.add(new Pair<>(entry.getKey(), entry.getValue()));
        }
        stringBuilder.append(UrlUtils.format(paramList, "UTF-8"));
        return stringBuilder.toString();
    }

    /**
     * API base plus "task/done/", for example "H/p/v1/task/done/".
     */
    public String getTaskDoneUrl() {
        return this.getApiBaseUrl() + "task/done/";
    }

    /**
     * Log events are dropped when no event config exists.
     */
    public void reportALogEvent(int lvl, String tag, String msg, Throwable throwable) {
        if (eventConfig != null) {
            eventConfig.onALogEvent(lvl, tag, msg, throwable);
        }
    }

    /**
     * No loading indicator is shown without a UI config.
     */
    public void showLoading(Activity context, String msg) {
        if (uiConfig != null) {
            uiConfig.showLoading(context, msg);
        }
    }

    /**
     * Forwards to the ad config's native express ad loader; does nothing without one.
     */
    public void loadNativeAd(Activity activity, String codeId, int width, int height) {
        if (adConfig != null) {
            adConfig.loadNativeExpressAd(activity, codeId, width, height);
        }
    }

    /**
     * The alvenix_login event is logged before delegating, even without an account config; in that
     * case loginCallback is never called.
     */
    public void login(final Activity activity, final String source, final String enterFrom, final ILoginCallback loginCallback) {
        EventTracker.onEvent("alvenix_login", new kotlin.Pair<String, Object>("enter_from", enterFrom));
        if (accountConfig != null) {
            // The wrapper tells the caller's callback first, then logs alvenix_login_result with
            // code 0 for success or 1 for failure and the same enter_from.
            accountConfig.login(activity, source, enterFrom, new ILoginCallback() {
                @Override
                public void loginFailed(int code, String msg) {
                    if (loginCallback != null) {
                        loginCallback.loginFailed(code, msg);
                    }
                    EventTracker.onEvent("alvenix_login_result", new kotlin.Pair<String, Object>("enter_from", enterFrom),
                            new kotlin.Pair<String, Object>("code", 1));
                }

                @Override
                public void loginSuccess() {
                    if (loginCallback != null) {
                        loginCallback.loginSuccess();
                    }
                    EventTracker.onEvent("alvenix_login_result", new kotlin.Pair<String, Object>("enter_from", enterFrom),
                            new kotlin.Pair<String, Object>("code", 0));
                }
            });
        }
    }

    /**
     * Relays the permission result to the permission config; ignored without one.
     */
    public void onPermissionsResult(Activity activity, String[] permissions, int[] grantResults, boolean isResumePermissionSettingPage) {
        if (permissionConfig != null) {
            permissionConfig.onRequestPermissionsResult(activity, permissions, grantResults, isResumePermissionSettingPage);
        }
    }

    /**
     * Activity variant: goes to the permission config's requestPermissions.
     */
    public void requestPermissions(Activity activity, String[] permissions, IPermissionsResultCallback callback) {
        if (permissionConfig != null) {
            permissionConfig.requestPermissions(activity, permissions, callback);
        }
    }

    /**
     * Fragment variant: goes to requestAllPermissions instead, and its results come back through
     * onAllPermissionsResult.
     */
    public void requestPermissions(ITaskTabFragment fragment, String[] permissions, IPermissionsResultCallback callback) {
        if (permissionConfig != null) {
            permissionConfig.requestAllPermissions(fragment, permissions, callback);
        }
    }

    /**
     * False when no permission config exists, whatever the real grant state.
     */
    public boolean hasPermission(Context context, String permission) {
        boolean ret = false;
        if (permissionConfig != null){
            ret = permissionConfig.hasPermission(context, permission);
        }
        return ret;

    }

    /**
     * Returns false when there is no permission config or the array is null or empty; otherwise it
     * stops at the first permission not held, so true means every entry was granted.
     */
    public boolean hasAllPermissions(Context context, String[] permissions) {
        if (permissionConfig != null && permissions != null && permissions.length > 0) {
            for (int i = 0; i < permissions.length; i++) {
                String permission = permissions[i];
                if (!permissionConfig.hasPermission(context, permission)) {
                    return false;
                }
            }
            return true;
        }
        return false;
    }

    /**
     * Counterpart of the fragment requestPermissions; ignored without a permission config.
     */
    public void onAllPermissionsResult(ITaskTabFragment fragment, String[] permissions, int[] grantResults, boolean isAlwaysDenied) {
        if (permissionConfig != null) {
            permissionConfig.onRequestAllPermissionsResult(fragment, permissions, grantResults, isAlwaysDenied);
        }
    }

    /**
     * Hands the raw settings JSON string to the setting config unchanged.
     */
    public void onSettingUpdate(String jsonStr) {
        if (settingConfig != null){
            settingConfig.onSettingUpdate(jsonStr);
        }
    }

    /**
     * Application and context are stored even when config is null. A non-null config replaces
     * every dependency field, and a later call overwrites them all again.
     */
    public void init(Application application, AlveNixConfig config) {
        this.application = application;
        this.appContext = application.getApplicationContext();
        if (config != null) {
            accountConfig = config.getAccountConfig();
            networkConfig = config.getNetworkConfig();
            appConfig = config.getAppConfig();
            shareConfig = config.getShareConfig();
            uiConfig = config.getUIConfig();
            adConfig = config.getADConfig();
            eventConfig = config.getEventConfig();
            geckoConfig = config.getGeckoConfig();
            jsBridgeConfig = config.getJsBridgeConfig();
            qrScanConfig = config.getQrScanConfig();
            authConfig = config.getAuthConfig();
            permissionConfig = config.getPermissionConfig();
            redDotConfig = config.getRedDotConfig();
            settingConfig = config.getSettingConfig();
            debugMode = config.isDebug();
            extensionConfig = config.getExtensionConfig();

            // Only raises the log level; a later init with debug off does not lower it.
            if (debugMode) {
                Logger.setLogLevel(Log.DEBUG);
            }
            boe = config.isBoe();
            useOldJsBridge = config.isUseOldJsBridge();
            webviewConfig = config.getWebviewConfig();
            imageLoader = config.getAlveNixImageLoader();
            commonAdConfig = config.getAlveNixCommonAdConfig();
            pushCallback = config.getPushCallback();
            secDepend = config.getSecDepend();
            redPacketConfig = config.getRedPacketConfig();
            wxAuthConfig = config.getWXAuthConfig();
            extraAdConfig = config.getExtraAdConfig();
        }
    }

    public void showAlveNixToast(Context context, ToastContent text) {
        if (uiConfig != null) {
            uiConfig.showAlveNixToast(context, text);
        }
    }

    /**
     * Forwards context, ad id and callback to the ad config's exciting video loader; nothing
     * happens without an ad config.
     */
    public void loadRewardVideoAd(Context context, String adRit, JSONObject customConfig, IRewardVideoAdCallback callBack) {
        if (adConfig != null) {
            adConfig.loadExcitingVideoAd(context, adRit, callBack);
        }
    }

    /**
     * Reports status 0 before starting. The callback handed to the ad config notifies the caller
     * first and then reports status 4 for result code 6, 2 for ad code 90040 and 3 for ad code
     * 90041; other codes report nothing more. Nothing at all happens without an ad config.
     */
    public void startRewardVideoAd(Context context, String adRit, JSONObject customConfig, final String enterFrom, CarouselAdsConfig carouselAdsConfig, final IRewardVideoAdCallback callback) {
        if (adConfig != null) {
            RewardStatsReporter.reportStatus(0);
            // The switch applies only when the debug map exists, holds switch_app as a Boolean and
            // that value is true; each check re-reads the map from the app config.
            if (AlveNixConfigManager.getInstance().getDebugSettings() != null
                && AlveNixConfigManager.getInstance().getDebugSettings().containsKey("switch_app")
                && (AlveNixConfigManager.getInstance().getDebugSettings().get("switch_app") instanceof Boolean)
                && ((Boolean) AlveNixConfigManager.getInstance().getDebugSettings().get("switch_app"))) {
                adRit = "950127042";
                Logger.d("AlveNixConfigManager", "switch adRit to " + adRit);
            }
            Logger.d("AlveNixConfigManager", "startExcitingVideoAdV2, adRit = " + adRit);
            // Only enter_from goes into the JSON sent to the ad config.
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("enter_from", enterFrom);
            } catch (Throwable e) {
            }
            // The caller's callback must be non-null, because the wrapper calls it without a
            // check.
            adConfig.startExcitingVideoAdV2(context, adRit, jsonObject, carouselAdsConfig, new IRewardVideoAdCallback() {
                @Override
                public void onRewardSuccess(@NotNull RewardData rewardData) {
                    callback.onRewardSuccess(rewardData);
                    if (rewardData.getResultCode() == 6) {
                        RewardStatsReporter.reportStatus(4);
                    }
                }

                @Override
                public void onRewardFail(int resultCode, @NotNull String message, int adCode) {
                    callback.onRewardFail(resultCode, message, adCode);
                    if (adCode == 90040) {
                        RewardStatsReporter.reportStatus(2);
                    } else if (adCode == 90041) {
                        RewardStatsReporter.reportStatus(3);
                    }
                }
            });
            // Logged right after the start call returns, not when the ad finishes, with the ad id
            // actually used, which may be the switched one.
            EventTracker.onEvent("inspire_ad_open", new kotlin.Pair<String, Object>("enter_from", enterFrom), new kotlin.Pair<String, Object>("rit", adRit));
        }
    }

    /**
     * Authorization requests are dropped without an auth config, and the callback is then never
     * called.
     */
    public void authWechat(IAuthCallback callback) {
        if (authConfig != null) {
            authConfig.authWechat(callback);
        }
    }

    public void authAlipay(String info, IAuthCallback callback) {
        if (authConfig != null) {
            authConfig.authAlipay(info, callback);
        }
    }

    /**
     * Forwards the activation value and source to the extension config; no-op without one.
     */
    public void activate(String enterFrom, int activate) {
        if (extensionConfig != null) {
            extensionConfig.activate(enterFrom, activate);
        }
    }

    /**
     * Nothing is reported without an event config. A null params becomes a new object, and
     * is_loggedin (1 or 0 from isLogin) is written into the caller's own object before it is sent,
     * replacing any existing value.
     */
    public void reportAppLogEvent(String event, JSONObject params) {
        if (eventConfig != null) {
            if (params == null) {
                params = new JSONObject();
            }
            try {
                params.put("is_loggedin", AlveNixConfigManager.getInstance().isLogin() ? 1 : 0);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            eventConfig.onAppLogEvent(event, params);
        }
    }

    /**
     * Monitor events are dropped when no event config exists.
     */
    public void reportMonitorEvent(MonitorEvent monitorEvent) {
        if (eventConfig != null) {
            eventConfig.onMonitorEvent(monitorEvent);
        }
    }


    /**
     * params must be non-null, because the puts below run even without a network config. They come
     * after the network config's common parameters, so status_bar_height and the version keys
     * overwrite any values it put for the same keys.
     */
    public void addCommonParams(Map<String, String> params, boolean isNeedCommonParams) {
        if (networkConfig != null) {
            networkConfig.putCommonParams(params, isNeedCommonParams);
        }
        params.put("status_bar_height",String.valueOf(getInstance().getStatusBarHeight()));
        params.put("alvenix_version_name", getSdkVersionName());
        params.put("alvenix_version_code", String.valueOf(this.getSdkVersionCode()));
    }


    /**
     * Image loading goes through the UI config; the ImageView is left untouched when there is
     * none.
     */
    public void loadImage(String imgUrl, ImageView img, Drawable placeholder) {
        if (uiConfig != null) {
            uiConfig.loadImage(imgUrl, img, placeholder);
        }
    }

    /**
     * False means no share config exists or the share config reported failure.
     */
    public boolean share(Activity activity, ShareInfo shareInfo) {
        if (shareConfig != null) {
            return shareConfig.share(activity, shareInfo);
        }
        return false;
    }

    public String getTaskUrl() {
        return this.getApiBaseUrl() + "task/task_info";
    }

    /**
     * URLs that UriUtils recognises as the SDK's own are opened by RewardJsonParser and always
     * return true; other schemas go to the app config, and the result is false without one.
     */
    public boolean openSchema(Context context, String schema) {
        if (UriUtils.isAlveNixUrl(schema)) {
            RewardJsonParser.openUrl(context, schema, true);
            return true;
        }

        if (appConfig != null) {
            return appConfig.openSchema(context, schema);
        }
        return false;
    }

    /**
     * API base plus "callback/excitation".
     */
    public String getExcitationCallbackUrl() {
        return getApiBaseUrl() + "callback/excitation";
    }

    /**
     * 获取注销钱包弹窗
     */
    public String getWalletDestroyAlertUrl() {
        // API base plus "wallet/destroy/alert".
        return this.getApiBaseUrl() + "wallet/destroy/alert";
    }

    //获取上报短链url
    public String getReportUrl() {
        // API base plus "report/common".
        return getApiBaseUrl() + "report/common";
    }

    /**
     * 根据url 过滤处理
     */
    public String filterUrl(Context context, String originUrl) {
        // The original URL is returned when there is no network config or its filter returns null
        // or an empty string.
        if (networkConfig != null) {
            String result = networkConfig.filterUrlOnUIThread(context, originUrl);
            if (!TextUtils.isEmpty(result)) {
                return result;
            }
        }
        return originUrl;
    }
    //获取挂件开关的接口
    public String getWidgetKvsUrl() {

        // API base plus "widget/kvs".
        return getApiBaseUrl() + "widget/kvs";
    }

    //获取挂件信息的接口
    public String getWidgetEntryUrl() {

        // API base plus "widget/entry".
        return getApiBaseUrl() + "widget/entry";
    }

    public String getPopupUrl() {
        // API base plus "popup/get".
        return getApiBaseUrl() + "popup/get";
    }

    /**
     * The event name and module response go unchanged to the red dot config.
     */
    public void updateRedDot(String eventName, JSONObject module_response) {
        if (redDotConfig != null) {
            redDotConfig.updateRedDot(eventName, module_response);
        }
    }

    /**
     * Reads enable_red_dot from the extra config on each call; false when there is no app config,
     * no extra JSON or no key.
     */
    public boolean isRedDotEnabled() {
        boolean ret = false;
        if (appConfig != null) {
            JSONObject jsonObject = appConfig.getExtraConfig();
            if (jsonObject != null) {
                ret = jsonObject.optBoolean("enable_red_dot", false);
            }
        }
        return ret;
    }

    /**
     * Same pattern as isRedDotEnabled, for the enable_pop_up_dialog key, with default false.
     */
    public boolean isPopUpDialogEnabled() {
        boolean ret = false;
        if (appConfig != null) {
            JSONObject jsonObject = appConfig.getExtraConfig();
            if (jsonObject != null) {
                ret = jsonObject.optBoolean("enable_pop_up_dialog", false);
            }
        }
        return ret;
    }

    public Application getApplication() {
        return application;
    }

    public Context getAppContext() {
        return appContext;
    }

    /**
     * With an image loader, the URL is loaded and the fallback drawable is ignored; without one,
     * the fallback is shown and the URL is never loaded.
     */
    public void loadImageWithFallback(String url, ImageView imageView, Drawable fallbackDraw) {
        if (imageLoader != null) {
            imageLoader.loadImage(url, imageView);
        } else {
            imageView.setImageDrawable(fallbackDraw);
        }
    }

    /**
     * Returns null, not an empty list, when no network config exists.
     */
    public List<String> getSafeHostList() {
        List<String> safeHostList = null;
        if (networkConfig != null) {
            safeHostList = networkConfig.getSafeHostList();
        }
        return safeHostList;
    }

    /**
     * auto_check_foreground from the extra config, false by default.
     */
    public boolean isAutoCheckForeground() {
        boolean ret = false;
        if (appConfig != null) {
            JSONObject jsonObject = appConfig.getExtraConfig();
            if (jsonObject != null) {
                ret = jsonObject.optBoolean("auto_check_foreground", false);
            }
        }
        return ret;
    }

    public void showToast(Context context, String text) {
        if(uiConfig != null){
            uiConfig.showToast(context,text);
        }
    }

    /**
     * A true switch_app debug setting makes this return true whatever the account state; otherwise
     * the result is false without an account config. reportAppLogEvent uses it for is_loggedin.
     */
    public boolean isLogin() {
        if (AlveNixConfigManager.getInstance().getDebugSettings() != null
            && AlveNixConfigManager.getInstance().getDebugSettings().containsKey("switch_app")
            && (AlveNixConfigManager.getInstance().getDebugSettings().get("switch_app") instanceof Boolean)
            && ((Boolean) AlveNixConfigManager.getInstance().getDebugSettings().get("switch_app"))) {
            return true;
        }
        boolean ret = false;
        if (accountConfig != null) {
            ret = accountConfig.isLogin();
        }
        return ret;
    }

    /**
     * Value copied from config.isBoe in init.
     */
    public boolean isBoe(){
        return boe;
    }

    /**
     * 0 stands for no uid when there is no account config.
     */
    public long getUid() {
        long uid = 0;
        if (accountConfig != null) {
            uid = accountConfig.getUid();
        }
        return uid;
    }


    /**
     * True only when a webview config exists and it enables the TT webview.
     */
    public boolean isTTWebviewEnabled() {
        if (webviewConfig != null && webviewConfig.enableTTwebview()) {
            return true;
        }
        return false;
    }

    /**
     * Unlike most flags here, this defaults to true when the config, the extra JSON or the key is
     * missing.
     */
    public boolean isWebviewTimeOutEnabled() {
        boolean ret = true;
        if (appConfig != null) {
            JSONObject jsonObject = appConfig.getExtraConfig();
            if (jsonObject != null) {
                ret = jsonObject.optBoolean("enable_webview_time_out", true);
            }
        }
        return ret;
    }

    /**
     * Defaults to 10 when nothing is configured. In debug mode, a prerender_delay debug setting of
     * true adds 10, so 10 becomes 20 and a configured 15 becomes 25.
     */
    public int getWebviewTimeOutDuration() {
        int duration = 10;
        if (appConfig != null) {
            JSONObject jsonObject = appConfig.getExtraConfig();
            if (jsonObject != null) {
                duration = jsonObject.optInt("webview_time_out_duration", 10);
            }
        }
        // 调试用例, 预渲加载脚本
        if (isDebug() && getDebugSettings() != null && getDebugSettings().get("prerender_delay") != null && ((Boolean) getDebugSettings().get("prerender_delay"))) {
            duration += 10;
        }
        return duration;
    }

    /**
     * May be null before init or when the config supplied no ad config.
     */
    public ILuckyCatADConfig getAdConfig(){
        return adConfig;
    }

    /**
     * Null when there is no account config.
     */
    public LuckycatUserInfo getUserInfo() {
        LuckycatUserInfo userInfo = null;
        if (accountConfig != null) {
            userInfo = accountConfig.getUserInfo();
        }
        return userInfo;
    }

    /**
     * Hides the loading indicator through the UI config, if there is one.
     */
    public void dismissLoading() {
        if (uiConfig != null) {
            uiConfig.dismissLoading();
        }
    }

    /**
     * 0 without an app config; appendCommonParams compares and replaces the aid query parameter
     * with this value.
     */
    public int getAppId() {
        int appId = 0;
        if (appConfig != null) {
            appId = appConfig.getAppId();
        }
        return appId;
    }

    /**
     * Security reports are dropped when no security dependency was supplied.
     */
    public void reportSecurity(String securityInfo) {
        if (secDepend != null) {
            secDepend.report(securityInfo);
        }
    }

    /**
     * All three must hold: a webview config exists, it asks for precreation, and WebViewHelper
     * reports ready.
     */
    public boolean isPrecreateEnabled() {
        if (webviewConfig != null && webviewConfig.isNeedPrecreate() && WebViewHelper.INSTANCE.isReady()){
            return true;
        }
        return false;
    }

    /**
     * enable_init_settings defaults to true, like the webview timeout flag.
     */
    public boolean isInitSettingsEnabled() {
        boolean enableInitSettings = true;
        if (appConfig != null) {
            JSONObject jsonObject = appConfig.getExtraConfig();
            if (jsonObject != null) {
                enableInitSettings = jsonObject.optBoolean("enable_init_settings", true);
            }
        }
        return enableInitSettings;
    }

    /**
     * "" when there is no app config; the same holds for the oaid and install id getters below.
     */
    public String getDeviceId() {
        String deviceId = "";
        if (appConfig != null) {
            deviceId = appConfig.getDeviceId();
        }
        return deviceId;
    }

    public String getOaid() {
        String oaid = "";
        if (appConfig != null) {
            oaid = appConfig.getOaid();
        }
        return oaid;
    }

    public String getInstallId() {
        String installId = "";
        if (appConfig != null) {
            installId = appConfig.getInstallId();
        }
        return installId;
    }

    /**
     * Value copied from config.isDebug in init.
     */
    public boolean isDebug() {
        return debugMode;
    }


    /**
     * Null without an app config, which is why every caller checks for null before looking up a
     * key.
     */
    public Map<String, Object> getDebugSettings() {
        Map<String, Object> map = null;
        if (appConfig != null) {
            map = appConfig.getDebugSettings();
        }
        return map;
    }

    // the height is measured once and cached afterwards
    public int getStatusBarHeight(){
        if(statusBarHeight>0){
            return statusBarHeight;
        }else {
            // A measured height of 0 is not cached, so the next call measures again; appContext
            // must already be set by init.
            statusBarHeight = ImmersedStatusBarHelper.getStatusBarHeight(appContext,false);
            return statusBarHeight;
        }
    }

    /**
     * optString without a default gives "" for a missing key, so the result is "" either way when
     * no value is configured.
     */
    public String getAbKeyInfo() {
        String keyInfo = "";
        if (appConfig != null) {
            JSONObject jsonObject = appConfig.getExtraConfig();
            if (jsonObject != null) {
                keyInfo = jsonObject.optString("ab_key_info");
            }
        }
        return keyInfo;
    }

    /**
     * Copies into a new HashMap, so changes by the caller do not reach the network config's map;
     * the result is empty when no headers exist.
     */
    public Map<String, String> getCommonHeaders() {
        Map<String, String> headers = new HashMap<>();
        if (networkConfig != null && networkConfig.getCommonHeaders() != null) {
            headers.putAll(networkConfig.getCommonHeaders());
        }
        return headers;
    }

    /**
     * Null unless the config supplied one in init.
     */
    public IRedPacketConfig getRedPacketConfig() {
        return redPacketConfig;
    }

    /**
     * webview_preload_disable defaults to false, which leaves preload enabled.
     */
    public boolean isWebviewPreloadDisabled() {
        boolean ret = false;
        if (appConfig != null && appConfig.getExtraConfig() != null) {
            ret = appConfig.getExtraConfig().optBoolean("webview_preload_disable");
        }
        return ret;
    }

    public WXAuthConfig getWXAuthConfig() {
        return wxAuthConfig;
    }

    /**
     * "" when there is no app config or extra JSON, or when task_tab_url is missing;
     * getTaskTabFullUrl treats that as no URL.
     */
    public String getTaskTabUrl() {
        String ret = "";
        if (appConfig != null && appConfig.getExtraConfig() != null) {
            ret = appConfig.getExtraConfig().optString("task_tab_url");
        }
        return ret;
    }

    /**
     * Reads task_tab_url_v2 in the same way; getTaskTabV2FullUrl builds on it.
     */
    public String getTaskTabV2Url() {
        String ret = "";
        if (appConfig != null && appConfig.getExtraConfig() != null) {
            ret = appConfig.getExtraConfig().optString("task_tab_url_v2");
        }
        return ret;
    }

    public IExtraAdConfig getExtraAdConfig() {
        return extraAdConfig;
    }

    /**
     * Never returns null. Without a configured instance, each call creates a new empty
     * implementation that runs the interface's default methods.
     */
    public ILuckyCatCommonAdConfig getCommonAdConfig() {
        if (commonAdConfig != null) {
            return commonAdConfig;
        }
        ILuckyCatCommonAdConfig commonAdObject = new ILuckyCatCommonAdConfig() {

        };
        return commonAdObject;
    }
}
