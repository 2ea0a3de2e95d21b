/*
 * Wraps SDK init callbacks so that, while crash statistics are enabled, exceptions thrown by the
 * host's callback are caught and reported as INIT-module events instead of propagating. The
 * generic wrapper and createWrapper overrides cast their argument to LGSdkInitCallback and route
 * to the typed methods. The difference is that wrapper maps null to null, while createWrapper
 * always builds a wrapper.
 */
package app.callback.stats;

import com.ss.union.game.sdk.core.base.crash.CallbackStatistics;
import com.ss.union.game.sdk.core.base.crash.CallbackStatisticsManager;
import com.ss.union.game.sdk.core.base.router.service.ServiceRouterManager;
import com.ss.union.game.sdk.core.init.callback.LGSdkInitCallback;

public class CallbackStatsWrapper extends CallbackStatistics {

    // ====================== Init ======================

    public LGSdkInitCallback wrapInitCallback(LGSdkInitCallback callback) {
        // A null callback stays null, so callers never receive a wrapper around nothing.
        if (callback == null) {
            return null;
        }
        return newInitCallbackWrapper(callback);
    }

    public LGSdkInitCallback newInitCallbackWrapper(final LGSdkInitCallback initCallback) {
        return new InitCallbackWrapper(initCallback);
    }

    public static class InitCallbackWrapper implements LGSdkInitCallback {
        private LGSdkInitCallback delegate;

        private InitCallbackWrapper(LGSdkInitCallback delegate) {
            this.delegate = delegate;
        }

        @Override
        public void onInitSuccess(String appID, String openID, String accessToken, String accessExpire) {
            // The crash-statistics flag is read on every callback, not at wrap time, so changing
            // it affects wrappers that already exist.
            if (ServiceRouterManager.getCrashRouter().enableCrashStatistics()) {
                try {
                    delegate.onInitSuccess(appID, openID, accessToken, accessExpire);
                } catch (Throwable e) {
                    // The Throwable is reported with the callback's name and swallowed, so init
                    // flow continues after a faulty host callback.
                    CallbackStatisticsManager.sendEvent(e, "LGSdkInitCallback#onInitSuccess", CallbackStatisticsManager.Module.INIT, "");
                }
            } else {
                // With statistics off, exceptions from the delegate reach the SDK caller
                // unchanged.
                delegate.onInitSuccess(appID, openID, accessToken, accessExpire);
            }
        }

        @Override
        public void onInitFailed(int errorCode, String errorMsg) {
            if (ServiceRouterManager.getCrashRouter().enableCrashStatistics()) {
                try {
                    delegate.onInitFailed(errorCode, errorMsg);
                } catch (Throwable e) {
                    CallbackStatisticsManager.sendEvent(e, "LGSdkInitCallback#onInitFailed", CallbackStatisticsManager.Module.INIT, "");
                }
            } else {
                delegate.onInitFailed(errorCode, errorMsg);
            }
        }
    }

    @Override
    public Object wrapper(Object object) {
        // A non-LGSdkInitCallback argument raises ClassCastException here.
        return wrapInitCallback((LGSdkInitCallback) object);
    }

    @Override
    public Object createWrapper(Object object) {
        return newInitCallbackWrapper((LGSdkInitCallback) object);
    }

}
