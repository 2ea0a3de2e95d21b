package com.ss.union.game.sdk.ad.client_bidding.bean;

import com.bytedance.sdk.openadsdk.AdSlot;

/**
 * A native load on a client-bidding network: slot id, wanted size and count, style (5 asks for
 * self-render ads, anything else for express ones) and the host's slot with its extras.
 */
public class CBNativeExpressAdRequestBean {
    public String ritId;
    public int expectWidth;
    public int expectHeight;
    public int adCount;
    public int adStyleType;
    public AdSlot adSlot;
}
