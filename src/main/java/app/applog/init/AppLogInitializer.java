/*
 * Starts AppLog and keeps shared request metadata in step with its ids. initAppLog syncs the app
 * id, initialises AppLogManager, and registers an id-change listener and an OAID listener. Each
 * later id change calls the public apply and notify methods in order: device params into
 * HttpClient, then common AppLog headers, then an AppLog resume. The static pendingInit flag is
 * shared with AppLogIdChangeListener and AppLogDelayedInit to gate the single delayed init.
 */
package app.applog.init;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.bytedance.applog.AppLog;
import com.ss.union.game.sdk.core.applog.AppLogIdUpdateListener;
import com.ss.union.game.sdk.core.applog.AppLogManager;
import com.ss.union.game.sdk.core.applog.AppLogOaidListener;
import com.ss.union.game.sdk.core.applog.header.AppLogHeaderHelper;
import com.ss.union.game.sdk.core.base.config.AppIdManager;
import com.ss.union.game.sdk.core.base.config.ConfigManager;
import com.ss.union.game.sdk.core.base.event.EventJSONHeaders;
import com.ss.union.game.sdk.core.base.utils.LGSDKParam;
import com.ss.union.game.sdk.core.base.utils.LogCoreUtils;

import app.sdk.internal.shared.module.base.net.HttpClient;
import app.core.AppLifecycle;
import com.alralin.nounsdk.api.utils.ApiContext;
import app.base.utils.DeviceInfoUtils;
import core.util.ResourceUtils;
import app.config.SdkConstants;

import java.util.Map;

public class AppLogInitializer {

    // 首次拿到 did 后只做一次延迟初始化
    private static boolean pendingInit = true;

    public static void initAppLog(AppLogIdUpdateListener listener) {
        Context appContext = ApiContext.getContext();
        String appChannel = ConfigManager.AppConfig.appChannel();
        // AppId 初始化: the host's lg_app_id, before AppLog starts under it.
        AppIdManager.syncAppId(ResourceUtils.getString(ApiContext.getContext(), "lg_app_id", ""));
        // The aid is read after syncAppId, so AppLog starts under the freshly synced id; inst is
        // always true here.
        AppLogManager.getInstance().init(
                appContext,
                AppIdManager.apAppID(),
                appChannel,
                true
        );

        // The listener captures the same context and channel, so the later delayed init reuses
        // exactly these values.
        AppLogManager.getInstance().registerIdUpdateListener(
                new AppLogIdChangeListener(appContext, appChannel, listener)
        );

        // The OAID only updates event headers; it never enters the HTTP common params built below.
        AppLogManager.getInstance()
                .registerOaidListener(
                        new AppLogOaidListener() {
                            @Override
                            public void onOaidLoaded(String oaid) {
                                EventJSONHeaders.getInstance().updateOaid(oaid);
                            }
                        }
                );
    }

    public static boolean isPendingInit() {
        return pendingInit;
    }

    /**
     * Returns the value just assigned, since a Java assignment expression yields that value.
     */
    public static boolean setPendingInit(boolean pendingInit) {
        return AppLogInitializer.pendingInit = pendingInit;
    }

    /**
     * These public wrappers let the id-change listener run the private steps in a fixed order.
     */
    public static void applyDeviceCommonParams() {
        addDeviceCommonParams();
    }

    public static void applyCommonHeaders() {
        setCommonHeaders();
    }

    public static void notifyAppLogResume() {
        sendAppLogOnResume();
    }

    /**
     * Copies every non-null entry of LGSDKParam.commonParam into AppLog headers, then sets
     * csj_attribution to 1 last. Any Throwable ends the method silently, so a failure partway
     * skips the remaining entries and csj_attribution.
     */
    private static void setCommonHeaders() {
        try {
            Map<String, String> commonParams = LGSDKParam.commonParam();
            if (commonParams != null && commonParams.size() > 0) {
                for (Map.Entry<String, String> e :
                        commonParams.entrySet()) {
                    if (e != null) {
                        AppLogHeaderHelper.setCommonHeader(e.getKey(), e.getValue());
                    }
                }
            }

            AppLogHeaderHelper.setCommonHeader("csj_attribution", "1");
        } catch (final Throwable e) {
        }
    }

    /**
     * Ids are read at call time, so calls from onIdChanged pick up the new did and iid. The did
     * goes out under both bd_did and device_id.
     */
    private static void addDeviceCommonParams() {
        HttpClient.addCommonParam("iid", AppLogManager.getInstance().getIid());
        HttpClient.addCommonParam("aid", AppIdManager.apAppID());
        HttpClient.addCommonParam("app_id", AppIdManager.lgAppID());
        HttpClient.addCommonParam("channel", ConfigManager.AppConfig.appChannel());
        HttpClient.addCommonParam("bd_did", AppLogManager.getInstance().getDid());
        HttpClient.addCommonParam("device_id", AppLogManager.getInstance().getDid());
        HttpClient.addCommonParam("utm_campaign", "open");
        HttpClient.addCommonParam("utm_medium", "sdk");
        // The int is stringified by concatenation, so 1031 becomes "1031".
        HttpClient.addCommonParam("sdk_version", "" + SdkConstants.SDK_VERSION_CODE);
        HttpClient.addCommonParam("sdk_version_name", SdkConstants.SDK_VERSION_NAME);
        HttpClient.addCommonParam("sdk_type", "distribution_sdk");

        // Only the two client keys and uuid are skipped when empty. Every other value is added as
        // returned, even if empty.
        if (!TextUtils.isEmpty(AppIdManager.dyAppKey())) {
            HttpClient.addCommonParam("client_key_douyin", AppIdManager.dyAppKey());
        }
        if (!TextUtils.isEmpty(AppIdManager.ttAppKey())) {
            HttpClient.addCommonParam("client_key", AppIdManager.ttAppKey());
        }
        HttpClient.addCommonParam("app_name", ConfigManager.AppConfig.appName());
        HttpClient.addCommonParam("app_name_display", DeviceInfoUtils.getAppName());
        HttpClient.addCommonParam("package", DeviceInfoUtils.getPackageName());
        // The version code is stringified, while version_name and app_version both carry the same
        // version name.
        HttpClient.addCommonParam("version_code", DeviceInfoUtils.getVersionCode() + "");
        HttpClient.addCommonParam("app_version", DeviceInfoUtils.getVersionName());
        HttpClient.addCommonParam("version_name", DeviceInfoUtils.getVersionName());
        HttpClient.addCommonParam("device_platform", "android");
        HttpClient.addCommonParam("device_type", DeviceInfoUtils.getBrand());
        HttpClient.addCommonParam("device_brand", DeviceInfoUtils.getBrand());
        HttpClient.addCommonParam("device_model", DeviceInfoUtils.getModel());
        HttpClient.addCommonParam("os_api", DeviceInfoUtils.getOsApi() + "");
        HttpClient.addCommonParam("os_version", DeviceInfoUtils.getOsVersion());
        String uuid = DeviceInfoUtils.getUuid();
        if (!TextUtils.isEmpty(uuid)) {
            HttpClient.addCommonParam("uuid", uuid);
        }
    }

    /**
     * Resumes AppLog on the top activity if one exists. Any Throwable is printed rather than
     * thrown, so the id-change handler continues.
     */
    private static void sendAppLogOnResume() {
        try {
            LogCoreUtils.logInit("---------------LG AppLogOnResume--------------");
            Activity curActivity = AppLifecycle.getTopActivity();
            if (curActivity != null) {
                AppLog.onResume(curActivity);
            }

        } catch (Throwable e) {
            e.printStackTrace();
        }
    }
}
