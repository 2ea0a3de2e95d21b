package ad.ylh.bidding;

/**
 * What a YLH self-render video reports to: the ad view it plays in.
 */
public class YlhNativeVideoHolder {
    public final YlhNativeAdView adView;

    public YlhNativeVideoHolder(YlhNativeAdView adView) {
        this.adView = adView;
    }
}
