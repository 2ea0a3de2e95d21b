/*
 * Receives did and iid changes from AppLogManager and writes them into event headers. It then
 * refreshes HTTP common params and AppLog headers, resumes AppLog on the top activity, and finally
 * forwards the change to an optional caller listener.
 */
package app.applog.init;

import android.content.Context;
import android.text.TextUtils;

import com.ss.union.game.sdk.core.applog.AppLogIdUpdateListener;
import com.ss.union.game.sdk.core.base.event.EventJSONHeaders;

import sdk.game.base.internal.module.core.util.ThreadUtils;

public final class AppLogIdChangeListener
        implements AppLogIdUpdateListener {
    final Context context;
    final String channel;
    final AppLogIdUpdateListener listener;

    AppLogIdChangeListener(Context context, String channel, AppLogIdUpdateListener listener) {
        this.context = context;
        this.channel = channel;
        this.listener = listener;
    }

    @Override
    public void onIdChanged(String did, String iid) {
        // The delay is scheduled only for a non-empty did while the one-time flag is still set.
        // Ids arriving within the 1000 ms window may post extra runnables, but those do nothing.
        if (AppLogInitializer.isPendingInit() && !TextUtils.isEmpty(did)) {
            ThreadUtils.runOnUiThreadDelayed(new AppLogDelayedInit(this), 1000L);
        }
        EventJSONHeaders.getInstance().updateDid(did);
        EventJSONHeaders.getInstance().updateIid(iid);
        AppLogInitializer.applyDeviceCommonParams();
        AppLogInitializer.applyCommonHeaders();
        AppLogInitializer.notifyAppLogResume();

        // The caller's listener may be null, and it runs last, after the headers and params
        // already hold the new ids.
        if (this.listener != null) {
            this.listener.onIdChanged(did, iid);
        }
    }
}
