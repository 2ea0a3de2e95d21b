/*
 * Declares the contract for an analytics logging backend. Callers initialise it with an app id, a
 * channel and a flag, then read the user, device and install ids. They send events with parameters
 * given either as a string or as a JSONObject, and push user login and device adult-status
 * details. Listeners can be registered and unregistered in pairs for id updates, OAID loading and
 * AB configuration arrival.
 */
package app.applog;

import android.content.Context;

import com.ss.union.game.sdk.core.applog.AppLogAbConfigGetListener;
import com.ss.union.game.sdk.core.applog.AppLogIdUpdateListener;
import com.ss.union.game.sdk.core.applog.AppLogOaidListener;

import org.json.JSONObject;

public interface AppLogService {
    void init(Context context, String aid, String channel, boolean inst);

    String getVersion();

    String getUserID();

    String getDid();

    String getIid();

    void onEventV3(String event, String params);

    void onEventV3(String event, JSONObject params);

    void updateUserInfo(String unionId, String gid, boolean isLogin, String accountType);

    void updateDeviceAdultInfo(boolean isAddictionStatus, String registerTime);

    void registerIdUpdateListener(AppLogIdUpdateListener appLogIdUpdateListener);

    void unRegisterIdUpdateListener(AppLogIdUpdateListener appLogIdUpdateListener);

    void registerOaidListener(AppLogOaidListener appLogCallback);

    void unRegisterOaidListener(AppLogOaidListener appLogCallback);

    /**
     * 注册从管控获取ab配置成功的监听
     *
     * @param appLogAbConfigGetListener 监听
     */
    void registerAbConfigGetListener(AppLogAbConfigGetListener appLogAbConfigGetListener);

    /**
     * 反注册从管控获取ab配置成功的监听
     *
     * @param appLogAbConfigGetListener 监听
     */
    void unRegisterAbConfigGetListener(AppLogAbConfigGetListener appLogAbConfigGetListener);
}
