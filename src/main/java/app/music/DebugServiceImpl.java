/*
 * Implements the debug service. It reports a combined version string, shows a version screen only
 * after SDK init succeeds, and forwards background music control to the MusicPlayer singleton.
 */
package app.music;

import com.ss.union.game.sdk.core.LGSDKCore;
import com.ss.union.game.sdk.core.base.component.TTAdComponent;
import com.ss.union.game.sdk.core.base.debug.sdkVersion.SdkVersionFragment;
import com.ss.union.game.sdk.core.debug.IDebugService;

import app.config.SdkConstants;

public class DebugServiceImpl implements IDebugService {
    @Override
    public String getSdkVersion() {
        // For example, code 1031 and ad SDK version v give "1031 - v".
        return SdkConstants.SDK_VERSION_CODE + " - " + TTAdComponent.getSDKVersion();
    }

    @Override
    public void showSdkVersion() {
        // Before init succeeds the call is ignored rather than queued.
        if (!LGSDKCore.isSdkInitSuccess()) {
            return;
        }

        SdkVersionFragment.show();
    }

    @Override
    public void playBackgroundMusic() {
        MusicPlayer.getInstance().playDefaultMusic();
    }

    @Override
    public void stopBackgroundMusic() {
        MusicPlayer.getInstance().stopMusic();
    }

    public static IDebugService getInstance() {
        return DebugServiceHolder.getInstance();
    }

    /**
     * The holder class loads on the first getInstance call, so the JVM's class initialisation
     * creates the instance once and lazily.
     */
    private static class DebugServiceHolder {
        private static final IDebugService instance = new DebugServiceImpl();

        private DebugServiceHolder() {
        }

        public static IDebugService getInstance() {
            return DebugServiceHolder.instance;
        }
    }
}
