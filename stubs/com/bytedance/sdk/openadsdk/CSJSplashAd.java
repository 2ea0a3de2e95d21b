// Stand-in for the Pangle/CSJ mediation ad SDK (com.bytedance.sdk.openadsdk), which no registry serves.
// A splash: a plain view that reports show when attached, then closes after its countdown; a tap
// reports click and closes as a jump, its skip button closes as a skip.
package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.os.SystemClock;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.bytedance.sdk.openadsdk.mediation.manager.MediationSplashManager;

/**
 * The real SDK shows a splash creative delivered by the ad network. This stub shows a text label
 * with a skip button instead, and closes itself COUNTDOWN_MILLIS after its view is attached.
 */
public class CSJSplashAd extends StandInAd {
    public static final long COUNTDOWN_MILLIS = 5000;
    private final MediationSplashManager manager;
    private SplashAdListener listener;
    private FrameLayout view;
    private boolean closed;

    public interface SplashAdListener {
        void onSplashAdShow(CSJSplashAd ad);

        void onSplashAdClick(CSJSplashAd ad);

        void onSplashAdClose(CSJSplashAd ad, int closeType);
    }

    CSJSplashAd(Context context, AdSlot slot) {
        super(context, slot, "splash");
        manager = new MediationSplashManager(ecpmInfo());
    }

    public MediationSplashManager getMediationManager() {
        return manager;
    }

    public void setSplashAdListener(SplashAdListener l) {
        listener = l;
    }

    private void close(int type) {
        if (closed) return;
        closed = true;
        mainHandler.removeCallbacksAndMessages(this);
        if (listener != null) listener.onSplashAdClose(this, type);
    }

    public View getSplashView() {
        if (view != null) return view;
        view = new FrameLayout(context);
        TextView body = label(context, "开屏广告 " + slot.getCodeId());
        body.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) listener.onSplashAdClick(CSJSplashAd.this);
                close(CSJSplashCloseType.CLICK_JUMP);
            }
        });
        view.addView(body, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        TextView skip = label(context, "跳过");
        skip.setTag("ad_skip");
        skip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                close(CSJSplashCloseType.CLICK_SKIP);
            }
        });
        view.addView(skip, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
        view.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                if (listener != null) listener.onSplashAdShow(CSJSplashAd.this);
                mainHandler.postAtTime(new Runnable() {
                    @Override
                    public void run() {
                        close(CSJSplashCloseType.COUNT_DOWN_OVER);
                    }
                }, CSJSplashAd.this, SystemClock.uptimeMillis() + COUNTDOWN_MILLIS);
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
            }
        });
        return view;
    }
}
