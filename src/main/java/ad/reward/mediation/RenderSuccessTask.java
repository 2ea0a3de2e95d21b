package ad.reward.mediation;

/**
 * Stores the rendered size on the adapter before notifying, so a later showNativeAd sizes its
 * container to it. Without a callback only the size is stored.
 */
public class RenderSuccessTask implements Runnable {

    public final ExpressRenderListener listener;

    public final float width;
    public final float height;

    public RenderSuccessTask(ExpressRenderListener listener, float width, float height) {
        this.listener = listener;
        this.width = width;
        this.height = height;
    }

    @Override
    public void run() {
        MediationNativeAdAdapter.setAdWidth(listener.adapter, width);
        MediationNativeAdAdapter.setAdHeight(listener.adapter, height);
        if (listener.callback != null) {
            listener.callback.onRenderSuccess(MediationNativeAdAdapter.getAdWidth(listener.adapter), MediationNativeAdAdapter.getAdHeight(listener.adapter));
        }
    }

}
