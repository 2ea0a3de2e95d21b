/*
 * Callback notified by AdSdkInitializer when the ad SDK start succeeds.
 */
package ad.mediation.wrapper;

public interface InitCallback {
    void onInitSuccess();
}
