package com.ss.union.game.sdk.ad.ad_mediation.dto;

import android.content.Context;

/**
 * What every ad request carries: the context, the ad slot code, mute, the wanted image size and the
 * per-network options handed on to the slot.
 */
public class LGMediationAdBaseConfigAdDTO {
    public Context context;
    public String codeID;
    public boolean mMuted;
    public boolean isPopDownLoadWindow;
    public ExpectedImageSize expectedImageSize;
    public Object gdtVideoOption;
    public Object baiduRequestParameters;

    public static class ExpectedImageSize {
        public int width;
        public int height;

        public ExpectedImageSize(int width, int height) {
            this.width = width;
            this.height = height;
        }
    }
}
