package com.ss.union.game.sdk.core.realName;

import android.app.Activity;

import com.ss.union.game.sdk.core.realName.callback.LGRealNameCallback;
import com.ss.union.game.sdk.core.zenvaRio.callback.LGZenvaRioGlobalCallback;

/** The real-name service the host reaches (registered with the ServiceManager at start-up). */
public interface LGRealNameManager {
    /** Asks the server whether this device is verified. */
    void fetchDeviceRealName(LGRealNameCallback callback);

    /** Opens the ID entry dialog; the outcome goes to the global callback. */
    void realNameAuth(Activity activity);

    void setZenvaRioGlobalCallback(LGZenvaRioGlobalCallback callback);

    void setGlobalRealNameAuthCallback(LGRealNameCallback callback);
}
