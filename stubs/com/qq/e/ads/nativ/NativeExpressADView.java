// Stand-in for the GDT/YLH ad SDK (com.qq.e), which no registry serves.
// One express ad view: render() draws it and reports success; attached, it is exposed (and its video, if
// any, starts); a tap clicks.
package com.qq.e.ads.nativ;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.qq.e.comm.StandInNetwork;
import com.qq.e.comm.pi.AdData;

import java.util.Map;

/**
 * render() here only adds a text label and always reports success; exposure fires at every attach
 * to a window; preloadVideo does nothing, and only onVideoStart reaches the media listener.
 */
public class NativeExpressADView extends FrameLayout {
    private final String posId;
    private final NativeExpressAD.NativeExpressADListener listener;
    private final int ecpm = StandInNetwork.ecpm;
    private final int patternType = StandInNetwork.patternType;
    private NativeExpressMediaListener mediaListener;
    private boolean destroyed;

    NativeExpressADView(Context context, String posId, NativeExpressAD.NativeExpressADListener listener) {
        super(context);
        this.posId = posId;
        this.listener = listener;
        setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NativeExpressADView.this.listener.onADClicked(NativeExpressADView.this);
            }
        });
    }

    public AdData getBoundData() {
        return new AdData() {
            @Override
            public String getTitle() { return "优量汇模板广告 " + posId; }

            @Override
            public String getDesc() { return "优量汇模板广告"; }

            @Override
            public int getAdPatternType() { return patternType; }
        };
    }

    public void preloadVideo() {
    }

    public void setMediaListener(NativeExpressMediaListener listener) {
        mediaListener = listener;
    }

    public int getECPM() { return ecpm; }
    public boolean isValid() { return !destroyed; }

    public void sendWinNotification(Map<String, Object> notice) {
        StandInNetwork.win(notice);
    }

    public void sendLossNotification(Map<String, Object> notice) {
        StandInNetwork.loss(notice);
    }

    public void render() {
        TextView ad = new TextView(getContext());
        ad.setText(getBoundData().getTitle());
        addView(ad);
        listener.onRenderSuccess(this);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        listener.onADExposure(this);
        if (mediaListener != null) mediaListener.onVideoStart(this);
    }

    public void destroy() {
        destroyed = true;
    }
}
