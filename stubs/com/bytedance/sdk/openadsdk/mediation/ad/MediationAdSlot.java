// Stand-in for the Pangle/CSJ mediation ad SDK (com.bytedance.sdk.openadsdk), which no registry serves.
// The mediation part of an ad request.
package com.bytedance.sdk.openadsdk.mediation.ad;

import java.util.HashMap;
import java.util.Map;

/**
 * Only keeps the options: within these stubs, only the reward name and amount are read back, by
 * the reward ad, while muting, bid notify, the close button and the splash settings change
 * nothing.
 */
public class MediationAdSlot {
    private boolean muted;
    private boolean bidNotify;
    private boolean allowShowCloseBtn;
    private String rewardName;
    private int rewardAmount;
    private boolean splashPreLoad;
    private MediationSplashRequestInfo splashRequestInfo;
    private final Map<String, Object> extraObject = new HashMap<>();

    public boolean isMuted() { return muted; }
    public boolean isBidNotify() { return bidNotify; }
    public boolean isAllowShowCloseBtn() { return allowShowCloseBtn; }
    public String getRewardName() { return rewardName; }
    public int getRewardAmount() { return rewardAmount; }
    public boolean isSplashPreLoad() { return splashPreLoad; }
    public MediationSplashRequestInfo getMediationSplashRequestInfo() { return splashRequestInfo; }
    public Map<String, Object> getExtraObject() { return extraObject; }

    public static class Builder {
        private final MediationAdSlot slot = new MediationAdSlot();

        public Builder setMuted(boolean muted) { slot.muted = muted; return this; }
        public Builder setBidNotify(boolean bidNotify) { slot.bidNotify = bidNotify; return this; }
        public Builder setAllowShowCloseBtn(boolean allow) { slot.allowShowCloseBtn = allow; return this; }
        public Builder setRewardName(String name) { slot.rewardName = name; return this; }
        public Builder setRewardAmount(int amount) { slot.rewardAmount = amount; return this; }
        public Builder setSplashPreLoad(boolean preLoad) { slot.splashPreLoad = preLoad; return this; }
        public Builder setMediationSplashRequestInfo(MediationSplashRequestInfo info) { slot.splashRequestInfo = info; return this; }
        public Builder setExtraObject(String key, Object value) { slot.extraObject.put(key, value); return this; }
        public MediationAdSlot build() { return slot; }
    }
}
