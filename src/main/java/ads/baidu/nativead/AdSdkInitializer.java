/*
 * Starts the Baidu ad SDK and records a successful start in a shared static flag. init hands the
 * setup to a pool thread, which builds the config with the app id from the passed config bean,
 * grants the SDK's device-ID, location, storage and app-list permissions, and then starts the SDK.
 * The SDK's success callback goes through notifyInitSuccess to postInitSuccess, which sets the
 * flag on the UI thread. hasInitSuccess reads the flag from any thread. A failed start only logs,
 * so the flag stays false and a later init call runs the setup again.
 */
package ads.baidu.nativead;

import android.content.Context;

import com.baidu.mobads.sdk.api.BDAdConfig;
import com.baidu.mobads.sdk.api.BDDialogParams;
import com.baidu.mobads.sdk.api.MobadsPermissionSettings;
import com.ss.union.game.sdk.ad.client_bidding.bean.CBAdnConfigBean;
import com.ss.union.game.sdk.ad.client_bidding.util.CBThreadUtils;

public class AdSdkInitializer {

    /**
     * Volatile because the UI thread writes it while init and hasInitSuccess read it on other
     * threads.
     */
    private static volatile boolean initialized;

    public static void init(final Context context, final CBAdnConfigBean adnConfig) {
        logInitEvent("startInit");
        if (initialized) {
            return;
        }

        CBThreadUtils.runOnThreadPool(new Runnable() {
            @Override
            public void run() {

                BDDialogParams bdDialogParams = new BDDialogParams.Builder().setDlDialogType(0).setDlDialogAnimStyle(0).build();
                BDAdConfig bdAdConfig = new BDAdConfig.Builder().setAppsid(adnConfig.adn_app_id)
                        .setDialogParams(bdDialogParams)
                        .setDebug(false)
                        .setWXAppid("")
                        .setBDAdInitListener(new BDAdConfig.BDAdInitListener() {
                            @Override
                            public void success() {
                                logInitStatus("SDK初始化成功");
                                notifyInitSuccess();
                            }

                            @Override
                            public void fail() {
                                logInitStatus("SDK初始化失败");
                            }
                        }).build(context);

                MobadsPermissionSettings.setPermissionReadDeviceID(true);
                MobadsPermissionSettings.setPermissionLocation(true);
                MobadsPermissionSettings.setPermissionStorage(true);
                MobadsPermissionSettings.setPermissionAppList(true);

                bdAdConfig.init();

                // Runs after init() and inverts the bean's flag: when isOpenPersonalAds is true,
                // the limit is set to false.
                MobadsPermissionSettings.setLimitPersonalAds(!adnConfig.isOpenPersonalAds);
            }
        });
    }

    /******************************* 缓存初始化结果 *******************************/

    public static void logInitStatus(String text) {
        logInitEvent(text);
    }

    public static boolean hasInitSuccess() {
        logInitEvent("hasInitSuccess = " + initialized);
        return initialized;
    }

    /**
     * Returns its argument unchanged, so a caller can set and test the flag in one expression.
     */
    public static boolean setInitSuccess(boolean result) {
        initialized = result;
        return result;
    }

    /******************************* 通知结果 *******************************/


    public static void notifyInitSuccess() {
        postInitSuccess();
    }


    /******************************* 日志 *******************************/

    private static void logInitEvent(String msg) {
        AdLogger.log("BDInit", "", msg);
    }

    /******************************* 通知回调 *******************************/


    /**
     * 初始化成功后反馈
     */
    private static void postInitSuccess() {
        CBThreadUtils.runOnUIThread(new Runnable() {
            @Override
            public void run() {
                logInitStatus("init success");
                setInitSuccess(true);
            }
        });
    }
}
