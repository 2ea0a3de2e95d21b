// Stand-in for the Pangle/CSJ mediation ad SDK (com.bytedance.sdk.openadsdk), which no registry serves.
// A native ad of the template kind: render() reports success with the slot's size; its plain view
// reports show when attached and click when tapped, and its "×" opens the dislike choice. Bound to the
// host's views, it reports show when the container is attached and click/creative click on those views.
package com.bytedance.sdk.openadsdk;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.bytedance.sdk.openadsdk.mediation.ad.MediationExpressRenderListener;
import com.bytedance.sdk.openadsdk.mediation.ad.MediationViewBinder;
import com.bytedance.sdk.openadsdk.mediation.manager.MediationNativeManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Builds its ad locally instead of from a served creative: the title is a fixed text plus the code
 * id, the description and button text are empty, the source, interaction type and image mode are
 * fixed, the icon has an empty URL and the image list is empty.
 */
public class TTFeedAd extends TTNativeAd {
    private final MediationNativeManager manager;
    private FrameLayout view;
    private MediationExpressRenderListener renderListener;
    private TTAdDislike.DislikeInteractionCallback dislikeCallback;
    private TTAppDownloadListener downloadListener;
    private VideoAdListener videoAdListener;

    public interface VideoAdListener {
        void onVideoLoad(TTFeedAd ad);

        void onVideoError(int errorCode, int extraCode);

        void onVideoAdStartPlay(TTFeedAd ad);

        void onVideoAdPaused(TTFeedAd ad);

        void onVideoAdContinuePlay(TTFeedAd ad);

        void onProgressUpdate(long current, long duration);

        void onVideoAdComplete(TTFeedAd ad);
    }

    TTFeedAd(Context context, AdSlot slot) {
        super(context, slot, "feed");
        manager = new MediationNativeManager(ecpmInfo(), true);
    }

    public MediationNativeManager getMediationManager() {
        return manager;
    }

    public View getAdView() {
        if (view == null) {
            view = new FrameLayout(context);
            TextView body = label(context, getTitle());
            body.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (renderListener != null) renderListener.onAdClick();
                }
            });
            view.addView(body, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            addCornerButton(view, "×", "ad_dislike", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    getDislikeDialog(null).showDislikeDialog();
                }
            });
            view.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
                @Override
                public void onViewAttachedToWindow(View v) {
                    if (renderListener != null) renderListener.onAdShow();
                }

                @Override
                public void onViewDetachedFromWindow(View v) {
                }
            });
        }
        return view;
    }

    public void setExpressRenderListener(MediationExpressRenderListener listener) {
        renderListener = listener;
    }

    /**
     * Rendering in this stub never fails and never calls onRenderFail; it reports success at once,
     * with the slot's accepted image size.
     */
    public void render() {
        if (renderListener != null) {
            renderListener.onRenderSuccess(getAdView(), slot.getImgAcceptedWidth(), slot.getImgAcceptedHeight(), true);
        }
    }

    public void registerViewForInteraction(Activity activity, ViewGroup container, List<View> clickViews, List<View> creativeViews,
                                           List<View> directDownloadViews, final AdInteractionListener listener, MediationViewBinder binder) {
        if (listener == null) return;
        if (clickViews != null) {
            for (View v : clickViews) {
                v.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View clicked) {
                        listener.onAdClicked(clicked, TTFeedAd.this);
                    }
                });
            }
        }
        if (creativeViews != null) {
            for (View v : creativeViews) {
                v.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View clicked) {
                        listener.onAdCreativeClick(clicked, TTFeedAd.this);
                    }
                });
            }
        }
        if (container.isAttachedToWindow()) {
            listener.onAdShow(this);
        } else {
            container.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
                @Override
                public void onViewAttachedToWindow(View v) {
                    v.removeOnAttachStateChangeListener(this);
                    listener.onAdShow(TTFeedAd.this);
                }

                @Override
                public void onViewDetachedFromWindow(View v) {
                }
            });
        }
    }

    public void setDislikeCallback(Activity activity, TTAdDislike.DislikeInteractionCallback callback) {
        dislikeCallback = callback;
    }

    /**
     * In this stub no dialog appears and the activity is ignored: showing at once reports a fixed
     * first reason, where the library's dialog lets the user pick one.
     */
    public TTAdDislike getDislikeDialog(Activity activity) {
        return new TTAdDislike() {
            @Override
            public void showDislikeDialog() {
                if (dislikeCallback == null) return;
                dislikeCallback.onShow();
                dislikeCallback.onSelected(0, "不感兴趣", false);
            }
        };
    }

    /**
     * The download and video listeners are only stored and never called, so no download or video
     * events reach the host.
     */
    public void setDownloadListener(TTAppDownloadListener listener) {
        downloadListener = listener;
    }

    public void setVideoAdListener(VideoAdListener listener) {
        videoAdListener = listener;
    }

    public ComplianceInfo getComplianceInfo() {
        return null;
    }

    public String getTitle() {
        return "广告 " + slot.getCodeId();
    }

    public String getDescription() {
        return "";
    }

    public String getButtonText() {
        return "";
    }

    public String getSource() {
        return "pangle";
    }

    public TTImage getIcon() {
        return new TTImage("");
    }

    public List<TTImage> getImageList() {
        return new ArrayList<>();
    }

    public int getAdViewWidth() {
        return slot.getImgAcceptedWidth();
    }

    public int getAdViewHeight() {
        return slot.getImgAcceptedHeight();
    }

    /** Landing page. */
    public int getInteractionType() {
        return 3;
    }

    /** Large image. */
    public int getImageMode() {
        return 3;
    }

    public void destroy() {
        manager.destroy();
        removeFromParent(view);
    }
}
