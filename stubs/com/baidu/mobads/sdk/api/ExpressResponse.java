// Stand-in for the Baidu mobads ad SDK (com.baidu.mobads.sdk.api), which no registry serves.
// One express ad: render() draws a plain view and reports its size; the view shows when attached and
// clicks on tap.
package com.baidu.mobads.sdk.api;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

public class ExpressResponse {
    public interface ExpressInteractionListener {
        void onAdClick();

        void onAdExposed();

        void onAdRenderFail(View view, String reason, int code);

        void onAdRenderSuccess(View view, float width, float height);

        void onAdUnionClick();
    }

    public interface ExpressAdDownloadWindowListener {
        void adDownloadWindowShow();

        void adDownloadWindowClose();

        void onADPrivacyClick();

        void onADPermissionShow();

        void onADPermissionClose();

        void onADFunctionClick();
    }

    public interface ExpressDislikeListener {
        void onDislikeItemClick(String reason);

        void onDislikeWindowShow();

        void onDislikeWindowClose();
    }

    private final RequestParameters params;
    private final String ecpmLevel = StandInNetwork.ecpmLevel;
    private final int styleType = StandInNetwork.styleType;
    private final TextView view;
    private ExpressInteractionListener listener;

    ExpressResponse(Context context, RequestParameters params) {
        this.params = params;
        view = new TextView(context) {
            @Override
            protected void onAttachedToWindow() {
                super.onAttachedToWindow();
                if (listener != null) listener.onAdExposed();
            }
        };
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) listener.onAdClick();
            }
        });
    }

    public void setInteractionListener(ExpressInteractionListener listener) {
        this.listener = listener;
    }

    public void setAdPrivacyListener(ExpressAdDownloadWindowListener listener) {
    }

    public void setAdDislikeListener(ExpressDislikeListener listener) {
    }

    public String getECPMLevel() { return ecpmLevel; }
    public int getStyleType() { return styleType; }
    /**
     * These are fixed values in this stub; the real response reports the ad's own action type and
     * whether it is still available.
     */
    public int getAdActionType() { return 1; }
    public boolean isAdAvailable() { return true; }
    public View getExpressAdView() { return view; }

    public ExpressAdData getAdData() {
        return new ExpressAdData("百度模板广告 " + params.getAdPlaceId(), "百度模板广告");
    }

    public void render() {
        view.setText(getAdData().getTitle());
        if (listener != null) listener.onAdRenderSuccess(view, params.getWidth(), params.getHeight());
    }

    /**
     * Only records the notice; the real SDK sends the bid result to its server.
     */
    public void biddingSuccess(String price) {
        StandInNetwork.notices.add("biddingSuccess " + price);
    }

    public void biddingFail(String reason) {
        StandInNetwork.notices.add("biddingFail " + reason);
    }
}
