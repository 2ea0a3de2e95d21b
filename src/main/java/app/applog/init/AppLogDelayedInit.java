/*
 * Runnable that AppLogIdChangeListener posts once a did arrives. It makes the one-time
 * initOhayooAppLog call with that listener's context and channel.
 */
package app.applog.init;

import com.ss.union.game.sdk.core.applog.AppLogManager;

public class AppLogDelayedInit implements Runnable {
    private final AppLogIdChangeListener owner;

    AppLogDelayedInit(AppLogIdChangeListener owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        // The flag is checked and cleared before the call, so only the first of several queued
        // runnables does any work.
        if (AppLogInitializer.isPendingInit()) {
            AppLogInitializer.setPendingInit(false);
            AppLogManager.getInstance()
                    .initOhayooAppLog(
                            this.owner.context,
                            this.owner.channel,
                            true
                    );
        }
    }
}
