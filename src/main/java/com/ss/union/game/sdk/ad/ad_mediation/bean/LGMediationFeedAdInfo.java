/*
 * Holds a native ad's material for a game that draws the ad itself. The constructor stores nine
 * values in public final fields: the text fields, icon URL, image size, image URL list and a
 * ready-made adView. The fields cannot be reassigned, but the list and view are stored by
 * reference.
 */
package com.ss.union.game.sdk.ad.ad_mediation.bean;

import android.view.View;

import java.util.List;

/**
 * The material of a native ad, for a game that draws the ad itself.
 */
public class LGMediationFeedAdInfo {
    public final String title;
    public final String description;
    public final String iconUrl;
    public final int imageWidth;
    public final int imageHeight;
    public final String callToAction;
    public final View adView;
    public final List<String> imageList;
    public final String source;

    /**
     * Argument order matches field order. Swapping imageWidth and imageHeight still compiles,
     * since both are int.
     */
    public LGMediationFeedAdInfo(String title, String description, String iconUrl, int imageWidth, int imageHeight,
                                 String callToAction, View adView, List<String> imageList, String source) {
        this.title = title;
        this.description = description;
        this.iconUrl = iconUrl;
        this.imageWidth = imageWidth;
        this.imageHeight = imageHeight;
        this.callToAction = callToAction;
        this.adView = adView;
        this.imageList = imageList;
        this.source = source;
    }
}
