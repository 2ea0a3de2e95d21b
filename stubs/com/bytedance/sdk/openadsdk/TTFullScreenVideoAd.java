// Stand-in for the Pangle/CSJ mediation ad SDK (com.bytedance.sdk.openadsdk), which no registry serves.
// show() puts a plain full-screen page over the activity and reports show; after the video time it
// reports complete; closing reports skip if the video had not completed, then close.
package com.bytedance.sdk.openadsdk;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.bytedance.sdk.openadsdk.mediation.manager.MediationFullScreenManager;

/**
 * Plays no video: the page is a plain view with a fixed label, and onVideoComplete comes only from
 * a timer.
 */
public class TTFullScreenVideoAd extends StandInAd {
    private final MediationFullScreenManager manager;
    private FullScreenVideoAdInteractionListener listener;

    public interface FullScreenVideoAdInteractionListener {
        void onAdShow();

        void onAdVideoBarClick();

        void onAdClose();

        void onVideoComplete();

        void onSkippedVideo();
    }

    TTFullScreenVideoAd(Context context, AdSlot slot) {
        super(context, slot, "fullVideo");
        manager = new MediationFullScreenManager(ecpmInfo());
    }

    public MediationFullScreenManager getMediationManager() {
        return manager;
    }

    public void setFullScreenVideoAdInteractionListener(FullScreenVideoAdInteractionListener l) {
        listener = l;
    }

    public void showFullScreenVideoAd(final Activity activity) {
        final FullScreenVideoAdInteractionListener l = listener;
        final boolean[] completed = {false};
        final View[] page = new View[1];
        page[0] = fullScreen(activity, "插屏视频 " + slot.getCodeId(), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (l != null) l.onAdVideoBarClick();
            }
        }, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mainHandler.removeCallbacksAndMessages(page);
                removeFromParent(page[0]);
                if (l == null) return;
                if (!completed[0]) l.onSkippedVideo();
                l.onAdClose();
            }
        });
        if (l != null) l.onAdShow();
        mainHandler.postAtTime(new Runnable() {
            @Override
            public void run() {
                completed[0] = true;
                if (l != null) l.onVideoComplete();
            }
        }, page, android.os.SystemClock.uptimeMillis() + VIDEO_MILLIS);
    }
}
