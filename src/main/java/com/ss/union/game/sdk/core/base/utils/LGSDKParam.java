/*
 * Builds a new HashMap on each call and reads every value at that moment, so the ids and channel
 * reflect whatever AppLog and the resources hold by then. A caller may change its map without
 * touching any other caller's map.
 */
package com.ss.union.game.sdk.core.base.utils;

import com.ss.union.game.sdk.core.applog.AppLogManager;
import com.ss.union.game.sdk.core.base.config.AppIdManager;
import com.ss.union.game.sdk.core.base.config.ConfigManager;

import java.util.HashMap;
import java.util.Map;

import app.config.SdkConstants;

/** The SDK's common params as they stand now: app ids, channel, device ids and SDK version. */
public class LGSDKParam {
    public static Map<String, String> commonParam() {
        Map<String, String> params = new HashMap<>();
        // aid and app_id both come from the same id held by AppIdManager.
        params.put("aid", AppIdManager.apAppID());
        params.put("app_id", AppIdManager.lgAppID());
        params.put("channel", ConfigManager.AppConfig.appChannel());
        params.put("device_id", AppLogManager.getInstance().getDid());
        params.put("iid", AppLogManager.getInstance().getIid());
        // The version code is sent as a string, next to the version name.
        params.put("sdk_version", String.valueOf(SdkConstants.SDK_VERSION_CODE));
        params.put("sdk_version_name", SdkConstants.SDK_VERSION_NAME);
        return params;
    }
}
