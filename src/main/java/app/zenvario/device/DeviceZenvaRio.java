/*
 * Decides per device whether a player may keep playing, and tells every registered
 * LGZenvaRioResultCallback the outcome: 1 when allowed, 2 when the limit window is shown. onStart
 * checks SDK init and network, asks the server for the device's real-name state, stores it in
 * RealNameStorage, then runs checkDeviceZenvaRio. That check allows verified adults at once; other
 * devices go through a real-name dialog or updateZenvaRioTime. updateZenvaRioTime saves its result
 * to ZenvaRioStorage.DeviceStorage, which checkZenvaRioTime and checkTeenageZenvaRio then read.
 * Those either show the window or start the inherited countdown, whose end shows the window and
 * marks the device triggered for the stored date.
 */
package app.zenvario.device;

import com.ss.union.game.sdk.core.LGSDKCore;
import com.ss.union.game.sdk.core.zenvaRio.callback.IAntiCallBack;
import com.ss.union.game.sdk.core.zenvaRio.callback.LGZenvaRioResultCallback;
import com.ss.union.game.sdk.core.zenvaRio.fragment.ZenvaRioFragment;
import com.ss.union.game.sdk.core.applog.AppLogManager;
import com.ss.union.game.sdk.core.base.config.AppIdManager;
import com.ss.union.game.sdk.core.base.constant.CoreUrls;
import com.ss.union.game.sdk.core.base.utils.LogCoreUtils;
import com.ss.union.game.sdk.core.realName.callback.CheckDeviceRealNameCallback;
import com.ss.union.game.sdk.core.realName.callback.LGRealNameCallback;
import com.ss.union.game.sdk.core.realName.entity.CheckDeviceRealNameInfo;
import com.ss.union.game.sdk.core.realName.fragment.RealNameLinkFragment;

import app.zenvario.base.CountdownController;
import app.zenvario.error.ZenvaRioErrorCodes;
import app.zenvario.model.ZenvaRioInfo;
import app.zenvario.store.ZenvaRioStorage;
import app.sdk.internal.shared.module.base.net.HttpClient;
import app.sdk.internal.shared.module.base.net.request.core.http.AdRequestCallback;
import app.sdk.internal.shared.module.base.net.request.core.http.HttpRequest;
import app.sdk.internal.shared.module.base.net.request.core.response.AdResponse;
import com.alralin.nounsdk.api.utils.ApiContext;
import com.alralin.nounsdk.api.utils.NetworkUtils;
import realname.AdultInfoUpdater;
import realname.RealNameDialogs;
import realname.RealNameManagerImpl;
import realname.stats.RealNameEventReporter;
import realname.storage.RealNameStorage;

import java.util.LinkedList;
import java.util.List;

import org.json.JSONObject;

/**
 * 设备级防沉迷
 * 基于设备ID控制防沉迷计时（认证状态和时间均绑定设备）
 */
public class DeviceZenvaRio extends CountdownController implements IAntiCallBack {

    private static final String TAG = "AntiAdditionDevice";

    /**
     * Set before either automatic real-name dialog opens; once true, an unverified device with no
     * time left gets the limit window instead of dialog 105.
     */
    private boolean autoRealNameShown = false;
    /**
     * Filled by setLGZenvaRioGlobalCallback and read by notifyAllowed and showZenvaRioWindow.
     */
    private List<LGZenvaRioResultCallback> callbacks = new LinkedList<>();
    /**
     * Re-read from RealNameManagerImpl on each onStart; it may be null, so every use is
     * null-checked.
     */
    private LGRealNameCallback realNameCallback;
    /**
     * This is static, so it is shared by every instance. When true, checkDeviceZenvaRio skips
     * the automatic dialog for unverified devices.
     */
    private static boolean linkTipsShown;

    private void showZenvaRioWindow() {
        // The window is shown before the listeners hear code 2.
        ZenvaRioFragment.show();
        if (!isListEmpty(callbacks)) {
            for (LGZenvaRioResultCallback callback : callbacks) {
                callback.onTriggerZenvaRioResult(2);
            }
        }
    }

    private boolean isListEmpty(List list) {
        return list == null || list.isEmpty();
    }

    private void notifyAllowed() {
        if (!isListEmpty(callbacks)) {
            for (LGZenvaRioResultCallback callback : callbacks) {
                callback.onTriggerZenvaRioResult(1);
            }
        }
    }

    /**
     * Both outcomes end in checkZenvaRioTime, so the result is always decided from the stored
     * device values.
     */
    private void updateZenvaRioTime() {
        LogCoreUtils.logDeviceZenvaRio("updateZenvaRioTime start");
        HttpClient.request(CoreUrls.RealName.URL_GET_ANTI_ADDICTION_INFO)
                .addParam("type", "DEVICE")
                .addParam("app_id", AppIdManager.lgAppID())
                .execute(new AdRequestCallback<JSONObject, HttpRequest>() {
                    @Override
                    public void handleSuccess(HttpRequest request, AdResponse<JSONObject, HttpRequest> response) {
                        super.handleSuccess(request, response);
                        // If the body has no "data" object, info keeps its defaults
                        // (isInMinorLimit true, remainingTime -1), so the check that follows shows
                        // the window.
                        ZenvaRioInfo info = new ZenvaRioInfo();
                        info.updateFromResponse(response.body, response.serverTime, AppLogManager.getInstance().getDid());
                        ZenvaRioStorage.DeviceStorage.saveInfo(info);
                        LogCoreUtils.logDeviceZenvaRio("updateZenvaRioTime success remainingTime = " + info.remainingTime);
                        DeviceZenvaRio.checkTimeFromCallback(DeviceZenvaRio.this);
                    }

                    @Override
                    public void handleFailure(HttpRequest request, AdResponse<JSONObject, HttpRequest> response) {
                        super.handleFailure(request, response);
                        LogCoreUtils.logDeviceZenvaRio("updateZenvaRioTime error code = " + response.getCode() + " msg = " + response.getMessage());
                        // On failure the last stored values are reused, stamped with the current
                        // local time and the device id, so the triggered-flag lookup uses the
                        // local date and this device.
                        ZenvaRioInfo info = ZenvaRioStorage.DeviceStorage.loadInfo();
                        info.serverTime = System.currentTimeMillis() / 1000;
                        info.accountId = AppLogManager.getInstance().getDid();
                        ZenvaRioStorage.DeviceStorage.saveInfo(info);
                        DeviceZenvaRio.checkTimeFromCallback(DeviceZenvaRio.this);
                    }
                });
    }

    /**
     * An adult verified device is allowed at once. A verified minor fetches time. An unverified
     * device gets the automatic dialog unless link tips were already shown; then it fetches time.
     */
    private void checkDeviceZenvaRio() {
        LogCoreUtils.logDeviceZenvaRio("checkDeviceZenvaRio start");
        boolean isValid = RealNameStorage.RealNameSpValues.isDeviceHasDone();
        boolean isAdult = RealNameStorage.RealNameSpValues.isDeviceIsAdult();
        if (isValid && isAdult) {
            LogCoreUtils.logDeviceZenvaRio("checkDeviceZenvaRio user is adult");
            notifyAllowed();
        } else if (isValid || linkTipsShown) {
            // A verified minor, or an unverified device whose link tips were shown, fetches time.
            updateZenvaRioTime();
        } else {
            LogCoreUtils.logDeviceZenvaRio("checkDeviceZenvaRio show real name auto");
            autoRealNameShown = true;
            // Code 100 opens the automatic dialog; after success the stored flags decide: an adult
            // is allowed, a verified minor fetches time, and a still unverified device reaches
            // neither branch, so no listener is notified.
            RealNameDialogs.showRealNameDialog(100, new LGRealNameCallback() {
                @Override
                public void onSuccess() {
                    LogCoreUtils.logDeviceZenvaRio("checkDeviceZenvaRio show real name auto success " +
                            "isRealNameValid = " + RealNameStorage.RealNameSpValues.isDeviceHasDone() +
                            " , isAdult = " + RealNameStorage.RealNameSpValues.isDeviceIsAdult());
                    if (RealNameStorage.RealNameSpValues.isDeviceHasDone() && RealNameStorage.RealNameSpValues.isDeviceIsAdult()) {
                        DeviceZenvaRio.notifyAllowedFromCallback(DeviceZenvaRio.this);
                    } else if (RealNameStorage.RealNameSpValues.isDeviceHasDone()) {
                        DeviceZenvaRio.updateTimeFromCallback(DeviceZenvaRio.this);
                    }
                }

                @Override
                public void onFail(int errorCode, String errorMsg) {
                    // A failed dialog still goes on to fetch time if the device became verified
                    // meanwhile.
                    if (!RealNameStorage.RealNameSpValues.isDeviceHasDone()) {
                        return;
                    }
                    DeviceZenvaRio.updateTimeFromCallback(DeviceZenvaRio.this);
                }
            });
        }
    }

    /**
     * 根据设备的防沉迷信息决定是否弹出防沉迷窗口
     */
    private void checkZenvaRioTime() {
        LogCoreUtils.logDeviceZenvaRio("checkZenvaRioTime");
        // With nothing stored, isInMinorLimit loads as true, so a device without saved values
        // shows the window.
        ZenvaRioInfo info = ZenvaRioStorage.DeviceStorage.loadInfo();
        if (info.isInMinorLimit) {
            LogCoreUtils.logDeviceZenvaRio("isInMinorLimit = true, show ZenvaRioFragment");
            showZenvaRioWindow();
        } else {
            checkTeenageZenvaRio();
        }
    }

    private void checkTeenageZenvaRio() {
        if (RealNameStorage.RealNameSpValues.isDeviceHasDone()) {
            if (RealNameStorage.RealNameSpValues.isDeviceIsAdult()) {
                LogCoreUtils.logDeviceZenvaRio("checkTeenageZenvaRio is Adult");
                notifyAllowed();
            } else {
                // Stored time is in minutes; for example, 30 becomes an 1800 second countdown.
                // getRemainTime gives 0 when the stored value is missing or negative, or when the
                // device was triggered on the stored date.
                int remainingTime = ZenvaRioStorage.DeviceStorage.getRemainTime() * 60;
                if (remainingTime == 0) {
                    LogCoreUtils.logDeviceZenvaRio("checkTeenageZenvaRio is no Adult, remainingTime==0");
                    showZenvaRioWindow();
                } else {
                    LogCoreUtils.logDeviceZenvaRio("checkTeenageZenvaRio is no Adult, remainingTime = " + remainingTime);
                    startCountdown(remainingTime);
                    notifyAllowed();
                }
            }
        } else {
            // Unverified devices with time left still get a countdown, just as verified minors do.
            int remainingTime = ZenvaRioStorage.DeviceStorage.getRemainTime() * 60;
            if (remainingTime == 0) {
                if (autoRealNameShown) {
                    showZenvaRioWindow();
                } else {
                    autoRealNameShown = true;
                    // Code 105 offers verification once time is gone: on success this method runs
                    // again on the fresh flags, and on failure the window is shown.
                    RealNameDialogs.showRealNameDialog(105, new LGRealNameCallback() {
                        @Override
                        public void onSuccess() {
                            DeviceZenvaRio.checkTeenageFromCallback(DeviceZenvaRio.this);
                        }

                        @Override
                        public void onFail(int errorCode, String errorMsg) {
                            DeviceZenvaRio.showWindowFromCallback(DeviceZenvaRio.this);
                        }
                    });
                }
            } else {
                startCountdown(remainingTime);
                notifyAllowed();
            }
        }
    }

    @Override
    public void onStart() {
        LogCoreUtils.logDeviceZenvaRio("zenvaRioStart");
        updateDeviceZenvaRio();
    }

    private void updateDeviceZenvaRio() {
        // Fetched before the checks so that the failure branches below can report to it.
        realNameCallback = RealNameManagerImpl.getInstance().getRealNameCallback();
        // Each precondition failure reports its code and stops here, so no listener is notified
        // and no countdown starts.
        if (!LGSDKCore.isSdkInitSuccess()) {
            RealNameEventReporter.reportResultFail(ZenvaRioErrorCodes.CODE_SDK_NOT_INIT);
            if (realNameCallback != null) realNameCallback.onFail(ZenvaRioErrorCodes.CODE_SDK_NOT_INIT, ZenvaRioErrorCodes.MSG_SDK_NOT_INIT);
        } else if (!NetworkUtils.isActive(ApiContext.getContext())) {
            RealNameEventReporter.reportResultFail(ZenvaRioErrorCodes.CODE_NETWORK_ERROR);
            if (realNameCallback != null) realNameCallback.onFail(ZenvaRioErrorCodes.CODE_NETWORK_ERROR, ZenvaRioErrorCodes.MSG_NETWORK_ERROR);
        } else {
            RealNameDialogs.checkDeviceRealName(new CheckDeviceRealNameCallback() {
                @Override
                public void onSuccess(CheckDeviceRealNameInfo checkDeviceRealNameInfo) {
                    boolean isRealNameValid = checkDeviceRealNameInfo.is_identify_validated;
                    boolean isAdult = checkDeviceRealNameInfo.is_adult;
                    boolean showLinkTips = checkDeviceRealNameInfo.show_link_tips;
                    boolean isPlatformLinked = checkDeviceRealNameInfo.is_ohayoo_identify_validated;
                    boolean isLinkValidated = checkDeviceRealNameInfo.is_ohayoo_identify_link_validated;
                    String linkTips = checkDeviceRealNameInfo.link_tips;
                    String linkTips2 = checkDeviceRealNameInfo.link_tips2;
                    LogCoreUtils.logDeviceZenvaRio("updateDeviceZenvaRio success , isRealNameValid = " +
                            isRealNameValid + " , isAdult = " + isAdult);
                    // Flags and link tips are stored before branching, because checkDeviceZenvaRio
                    // and the later checks read them from storage, not from this response.
                    RealNameStorage.RealNameSpValues.setDeviceHasDone(isRealNameValid);
                    RealNameStorage.RealNameSpValues.setDeviceIsAdult(isAdult);
                    RealNameStorage.RealNameSpValues.setLinkTips(linkTips);
                    RealNameStorage.RealNameSpValues.setLinkTips2(linkTips2);
                    AdultInfoUpdater.updateAdultInfo(isAdult);
                    // Without the platform link the flow stops with CODE_NOT_LINKED_ONLINE, even
                    // for a verified device.
                    if (!isPlatformLinked) {
                        RealNameEventReporter.reportResultFail(ZenvaRioErrorCodes.CODE_NOT_LINKED_ONLINE);
                        if (realNameCallback != null) realNameCallback.onFail(ZenvaRioErrorCodes.CODE_NOT_LINKED_ONLINE, ZenvaRioErrorCodes.MSG_NOT_LINKED_ONLINE);
                    } else if (isRealNameValid) {
                        // The real-name callback hears success before the play-time check runs.
                        if (realNameCallback != null) realNameCallback.onSuccess();
                        DeviceZenvaRio.runCheckDeviceZenvaRio(DeviceZenvaRio.this);
                    } else if (isLinkValidated) {
                        if (showLinkTips) {
                            // This is set before the check so checkDeviceZenvaRio skips the
                            // automatic dialog.
                            setLinkTipsShown(true);
                            RealNameLinkFragment.show();
                        }
                        DeviceZenvaRio.runCheckDeviceZenvaRio(DeviceZenvaRio.this);
                    } else {
                        DeviceZenvaRio.runCheckDeviceZenvaRio(DeviceZenvaRio.this);
                    }
                }

                @Override
                public void onFail(int errorCode, String errorMsg) {
                    LogCoreUtils.logDeviceZenvaRio("updateDeviceZenvaRio error , errorCode = " +
                            errorCode + " , errorMsg = " + errorMsg);
                    // Server failures are passed on with the server's own code and message.
                    RealNameEventReporter.reportResultFail(errorCode);
                    if (realNameCallback != null) realNameCallback.onFail(errorCode, errorMsg);
                }
            });
        }
    }

    @Override
    public void onCountdownEnd() {
        // A device verified as adult while the countdown ran is not limited when time runs out.
        if (RealNameStorage.RealNameSpValues.isDeviceHasDone() && RealNameStorage.RealNameSpValues.isDeviceIsAdult()) {
            return;
        }
        showZenvaRioWindow();
        // This records today's trigger, so getRemainTime returns 0 until the stored date changes.
        // It also clears the device store of everything but the device fields.
        ZenvaRioStorage.DeviceStorage.markTriggered();
    }

    @Override
    public void setLGZenvaRioGlobalCallback(LGZenvaRioResultCallback callback) {
        // Null is ignored; adding the same callback twice makes it hear each result twice.
        if (callback != null) {
            callbacks.add(callback);
        }
    }

    // ---- Synthetic accessor bridges for inner classes ----

    static LGRealNameCallback getRealNameCallback(DeviceZenvaRio instance) {
        // These package-level static forwarders let the anonymous callbacks reach private members
        // through an explicit instance.
        return instance.realNameCallback;
    }

    static void showWindowFromCallback(DeviceZenvaRio instance) {
        instance.showZenvaRioWindow();
    }

    static void checkTimeFromCallback(DeviceZenvaRio instance) {
        instance.checkZenvaRioTime();
    }

    static void checkTeenageFromCallback(DeviceZenvaRio instance) {
        instance.checkTeenageZenvaRio();
    }

    static void runCheckDeviceZenvaRio(DeviceZenvaRio instance) {
        instance.checkDeviceZenvaRio();
    }

    static void notifyAllowedFromCallback(DeviceZenvaRio instance) {
        instance.notifyAllowed();
    }

    static void updateTimeFromCallback(DeviceZenvaRio instance) {
        instance.updateZenvaRioTime();
    }

    /**
     * Returns the value it stored.
     */
    static boolean setLinkTipsShown(boolean val) {
        linkTipsShown = val;
        return val;
    }

    static boolean isLinkTipsShown() {
        return linkTipsShown;
    }
}
