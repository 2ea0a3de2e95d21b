// Stand-in for the Pangle/CSJ mediation ad SDK (com.bytedance.sdk.openadsdk), which no registry serves.
// A banner: a plain view sized from the slot, rendered at load; it reports show when attached,
// click when tapped, and its "×" opens the dislike choice.
package com.bytedance.sdk.openadsdk;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.bytedance.sdk.openadsdk.mediation.manager.MediationNativeManager;

/**
 * Has no render() step: in this stub, setting the interaction listener renders at once and always
 * reports success with the slot's accepted image size, where the library renders on request and
 * can report failure. Its "×" reports a fixed first dislike reason without a dialog, and the
 * activity is ignored.
 */
public class TTNativeExpressAd extends StandInAd {
    private final MediationNativeManager manager;
    private FrameLayout view;
    private ExpressAdInteractionListener listener;
    private TTAdDislike.DislikeInteractionCallback dislikeCallback;

    public interface ExpressAdInteractionListener {
        void onAdClicked(View view, int type);

        void onAdShow(View view, int type);

        void onRenderFail(View view, String msg, int code);

        void onRenderSuccess(View view, float width, float height);
    }

    TTNativeExpressAd(Context context, AdSlot slot) {
        super(context, slot, "banner");
        manager = new MediationNativeManager(ecpmInfo(), true);
    }

    public MediationNativeManager getMediationManager() {
        return manager;
    }

    public View getExpressAdView() {
        if (view == null) {
            view = new FrameLayout(context);
            TextView body = label(context, "Banner " + slot.getCodeId());
            body.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) listener.onAdClicked(view, 1);
                }
            });
            view.addView(body, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            TextView close = label(context, "×");
            close.setTag("ad_dislike");
            close.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (dislikeCallback == null) return;
                    dislikeCallback.onShow();
                    dislikeCallback.onSelected(0, "不感兴趣", false);
                }
            });
            view.addView(close, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.END));
            view.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
                @Override
                public void onViewAttachedToWindow(View v) {
                    if (listener != null) listener.onAdShow(view, 1);
                }

                @Override
                public void onViewDetachedFromWindow(View v) {
                }
            });
        }
        return view;
    }

    public void setExpressInteractionListener(ExpressAdInteractionListener l) {
        listener = l;
        l.onRenderSuccess(getExpressAdView(), slot.getImgAcceptedWidth(), slot.getImgAcceptedHeight());
    }

    public void setDislikeCallback(Activity activity, TTAdDislike.DislikeInteractionCallback callback) {
        dislikeCallback = callback;
    }

    public void destroy() {
        manager.destroy();
        removeFromParent(view);
    }
}
