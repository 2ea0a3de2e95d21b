/*
 * Implements the SDK real-name manager as a lazily created singleton whose callback fields are set
 * only through the two setters. fetchDeviceRealName and realNameAuth first fail with code -204 if
 * SDK initialization has not succeeded. fetchDeviceRealName queries the server and answers only
 * the caller's own callback. realNameAuth reports refusals through the global callback and
 * otherwise opens dialog type 108.
 */
package realname;

import android.app.Activity;
import android.support.annotation.NonNull;

import com.ss.union.game.sdk.core.LGSDKCore;
import com.ss.union.game.sdk.core.zenvaRio.callback.LGZenvaRioGlobalCallback;
import com.ss.union.game.sdk.core.base.utils.LogCoreUtils;
import com.ss.union.game.sdk.core.realName.LGRealNameManager;
import com.ss.union.game.sdk.core.realName.callback.CheckDeviceRealNameCallback;
import com.ss.union.game.sdk.core.realName.callback.LGRealNameCallback;
import com.ss.union.game.sdk.core.realName.entity.CheckDeviceRealNameInfo;

import realname.error.RealNameErrors;
import realname.network.RealNameApi;
import realname.storage.RealNameStorage.RealNameSpValues;

/**
 * Process-wide singleton that holds the two global callbacks. onRealNameError, onRealNameSuccess
 * and triggerZenvaRio report through them.
 */
public class RealNameManagerImpl implements LGRealNameManager {
    /**
     * Declared volatile so the double-checked locking in getInstance publishes a fully constructed
     * instance to other threads.
     */
    private static volatile RealNameManagerImpl instance;

    private RealNameManagerImpl() {
    }

    private LGZenvaRioGlobalCallback zenvaRioCallback;
    private LGRealNameCallback realNameCallback;

    public static RealNameManagerImpl getInstance() {
        // The outer check avoids locking once the instance exists; the inner check stops two
        // threads that both saw null from each creating one.
        if (instance == null) {
            synchronized (RealNameManagerImpl.class) {
                if (instance == null) {
                    instance = new RealNameManagerImpl();
                }
            }
        }
        return instance;
    }

    public void onRealNameError(int code, String msg) {
        LogCoreUtils.logRealName("RealName result error: code=" + code + " msg=" + msg);
        // Read once into a local so a concurrent setGlobalRealNameAuthCallback(null) between the
        // check and the call cannot cause a null dereference.
        LGRealNameCallback realNameCallback = this.realNameCallback;
        if (realNameCallback == null) {
            return;
        }
        realNameCallback.onFail(code, msg);
    }

    /**
     * Both flags are only logged, because the callback's onSuccess takes no arguments.
     */
    public void onRealNameSuccess(boolean isRealNameValid, boolean isAdult) {
        LogCoreUtils.logRealName("RealName result success: isRealNameValid=" + isRealNameValid + " isAdult=" + isAdult);
        LGRealNameCallback realNameCallback = this.realNameCallback;
        if (realNameCallback == null) {
            return;
        }
        realNameCallback.onSuccess();
    }
    public void triggerZenvaRio() {
        // Same local-copy pattern; with no registered callback the trigger is dropped silently.
        LGZenvaRioGlobalCallback callback = zenvaRioCallback;
        if (callback != null) {
            callback.onTriggerZenvaRio();
        }
    }

    public LGRealNameCallback getRealNameCallback() {
        return realNameCallback;
    }

    @Override
    public void fetchDeviceRealName(@NonNull final LGRealNameCallback callback) {
        LogCoreUtils.logRealName("start check Device RealName");
        // The null check still matters, because @NonNull is not enforced at runtime.
        if (!LGSDKCore.isSdkInitSuccess()) {
            if (callback != null) {
                callback.onFail(-204, "SDK还未初始化完成");
            }
            return;
        }
        RealNameApi.checkDeviceRealName(new CheckDeviceRealNameCallback() {
            @Override
            public void onFail(int code, String msg) {
                LogCoreUtils.logRealName("check Device RealName fail code=" + code + " msg= " + msg);
                callback.onFail(code, msg);
            }

            @Override
            public void onSuccess(CheckDeviceRealNameInfo data) {
                // The validated and adult fields are only logged; the caller receives a plain
                // onSuccess whatever their values.
                LogCoreUtils.logRealName("check Device RealName success isRealNameValid=" + data.is_identify_validated + " isAdult= " + data.is_adult);
                callback.onSuccess();

            }
        });
    }

    /**
     * 外部触发实名制
     */
    @Override
    public void realNameAuth(Activity activity) {
        LogCoreUtils.logRealName("start RealName from outer");
        if (!LGSDKCore.isSdkInitSuccess()) {
            onRealNameError(-204, "SDK还未初始化完成");
            return;
        }

        // This flag is stored by RealNameApi after a link or verify call and defaults to false, so
        // a device already marked done gets -5001 instead of the dialog.
        if (RealNameSpValues.isDeviceHasDone()) {
            onRealNameError(RealNameErrors.CODE_ALREADY_REAL_NAME, RealNameErrors.MSG_ALREADY_REAL_NAME);
            return;
        }

        RealNameDialogs.showRealNameDialog(108, null);
    }

    @Override
    public void setZenvaRioGlobalCallback(LGZenvaRioGlobalCallback callback) {
        // Passing null clears it, and triggerZenvaRio then does nothing.
        zenvaRioCallback = callback;
    }

    @Override
    public void setGlobalRealNameAuthCallback(LGRealNameCallback callback) {
        // Replaces any previous callback; after null, onRealNameError and onRealNameSuccess only
        // log.
        realNameCallback = callback;
    }
}
