/*
 * Holds the ad SDK settings read from app resources and maintains the custom config string data, a
 * JSON array of {name, value} objects that is passed to TTAdSdk. init must run first: it loads
 * every flag and list from resources, then writes the persisted personal-ads choice into both data
 * and preferences. syncDid and savePersonalAdsType later upsert entries into data through
 * putConfigItem. setCustomData pushes a given string to the SDK through updateAdConfig. The
 * personal-ads type lives in preferences under a single key and defaults to "-1".
 */
package ad.mediation.wrapper;

import android.text.TextUtils;
import android.util.Log;

import com.bytedance.sdk.openadsdk.TTAdConfig;
import com.bytedance.sdk.openadsdk.TTAdSdk;

import app.mediation.slot.AdLogger;
import core.util.ResourceUtils;
import core.utils.PrefsStore;
import core.util.StringUtils;

import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONObject;

public class AdConfigManager {
    private static boolean paid;//游戏是否付费
    private static boolean useTextureView;//Banner 是否使用 TextureView
    private static boolean allowShowPageWhenScreenLock;//是否允许出现在锁屏页面上
    private static boolean allowShowNotify;//是否允许 SDK 弹出通知
    private static String data; //穿山甲广告配置
    private static String keywords; //穿山甲关键词
    private static int[] directDownloadNetworkType; //允许直接下载的网络类型

    public static void init() {
        try {
            // These defaults apply when a resource is absent; allowShowNotify is the only flag
            // that defaults to true.
            paid = ResourceUtils.getBoolean("lg_ad_paid", false);
            useTextureView = ResourceUtils.getBoolean("lg_ad_use_textureview", false);
            allowShowPageWhenScreenLock = ResourceUtils.getBoolean("lg_ad_allow_show_page_when_screen_lock", false);
            allowShowNotify = ResourceUtils.getBoolean("lg_ad_allow_show_notify", true);
            data = ResourceUtils.getString("lg_ad_data");
            keywords = ResourceUtils.getString("lg_ad_keywords");
            // An empty array is the default, so after a successful init callers see a zero-length
            // array rather than null.
            directDownloadNetworkType = ResourceUtils.getIntArray("lg_ad_direct_download_network_type", new int[]{});

            // 保存当前的个性化广告服务配置
            savePersonalAdsType(getPersonalAdsType());
        } catch (Throwable e) {
            // A failure partway through leaves the remaining fields at their previous values,
            // which are false or null on first run.
            AdLogger.log("LGAdConfigManager init Error " + Log.getStackTraceString(e));
        }
    }

    public static void syncDid(String did) {
        // A null or empty did is ignored, so data keeps any earlier did entries.
        if (StringUtils.isEmpty(did)) {
            return;
        }

        putConfigItem("game_adapter_did", did);
        putConfigItem("media_did", did);
        // A new random id is stored on every sync with a non-empty did.
        putConfigItem("jf_req_id", UUID.randomUUID().toString());
    }


    /**
     * Upserts one {name, value} object into the JSON array held in data. It parses data, turning
     * an empty or unparsable string into a new empty array, and finds the first element whose
     * "name" matches. If none matches it creates and appends one, then sets name and value and
     * serializes the whole array back into data. E.g. data = [{"name":"media_did","value":"a"}]
     * and putConfigItem("media_did","b") gives [{"name":"media_did","value":"b"}]; a new name
     * appends a second object.
     */
    private static <T> void putConfigItem(String name, T value) {
        JSONArray parentJson = StringUtils.isEmpty(data) ? null : getJsonArray(data);
        parentJson = parentJson == null ? new JSONArray() : parentJson;

        JSONObject itemJson = null;
        for (int i = 0; i < parentJson.length(); i++) {
            JSONObject object = parentJson.optJSONObject(i);
            if (name.equals(object.optString("name"))) {
                itemJson = object;
                break;
            }
        }

        if (itemJson == null) {
            itemJson = new JSONObject();
            parentJson.put(itemJson);
        }

        try {
            itemJson.put("name", name);
            itemJson.put("value", value);
        } catch (Throwable ignore) {
        }

        // If data held text that was not a JSON array, it is replaced here by a fresh array
        // holding only this entry.
        data = parentJson.toString();
    }

    /**
     * Returns null instead of throwing when str is not a valid JSON array.
     */
    private static JSONArray getJsonArray(String str) {
        try {
            return new JSONArray(str);
        } catch (Throwable ignore) {
        }
        return null;
    }

    public static void savePersonalAdsType(String type) {
        // Only "1" and "0" are stored; any other value, including null, is ignored in both places.
        if ("1".equals(type) || "0".equals(type)) {
            putConfigItem("personal_ads_type", type);
            PrefsStore.getInstance().putString("lg_personal_ads_type", type);
        }
    }

    public static boolean isPaid() {
        return paid;
    }

    /**
     * Sends the string it is given, not the stored data; failures are logged and swallowed.
     */
    public static void setCustomData(String data) {
        try {
            TTAdSdk.updateAdConfig(
                    new TTAdConfig.Builder()
                            .data(data)
                            .build());
        } catch (Exception e) {
            AdLogger.log("setCustomDataToTTAd() exception:" + Log.getStackTraceString(e));
        }
    }

    public static boolean isUseTextureView() {
        return useTextureView;
    }

    public static void setPublisherDid(String did) {
        if (TextUtils.isEmpty(did)) {
            AdLogger.log("updateDidToMSdk did is null...");
            return;
        }
        // Unlike syncDid, this goes straight to the SDK's mediation manager and does not touch
        // data.
        TTAdSdk.getMediationManager().setPulisherDid(did);
    }

    public static boolean isAllowShowPageWhenScreenLock() {
        return allowShowPageWhenScreenLock;
    }

    public static boolean isAllowShowNotify() {
        return allowShowNotify;
    }

    public static String getData() {
        return data;
    }

    public static String getKeywords() {
        return keywords;
    }

    public static int[] getDirectDownloadNetworkType() {
        return directDownloadNetworkType;
    }

    public static String getPersonalAdsType() {
        // Returns "-1" when no choice has been saved.
        return PrefsStore.getInstance().getString("lg_personal_ads_type", "-1");
    }
}
