package com.ss.union.game.sdk.ad.ad_mediation.views;

import android.content.Context;
import android.widget.FrameLayout;

/**
 * The frame a banner sits in, placed at a left/top margin in its parent.
 */
public class BannerContainerView extends FrameLayout {
    private int marginLeft;
    private int marginTop;

    public BannerContainerView(Context context) {
        super(context);
    }

    public BannerContainerView withMargin(int left, int top) {
        marginLeft = left;
        marginTop = top;
        return this;
    }

    /**
     * Margin layout params take the margins given to withMargin.
     */
    @Override
    public void setLayoutParams(android.view.ViewGroup.LayoutParams params) {
        if (params instanceof android.view.ViewGroup.MarginLayoutParams) {
            ((android.view.ViewGroup.MarginLayoutParams) params).leftMargin = marginLeft;
            ((android.view.ViewGroup.MarginLayoutParams) params).topMargin = marginTop;
        }
        super.setLayoutParams(params);
    }
}
