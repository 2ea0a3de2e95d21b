// Stand-in for the GDT/YLH ad SDK (com.qq.e), which no registry serves.
// Express loads answer at once with as many views as asked for, or the no-ad StandInNetwork is set to.
package com.qq.e.ads.nativ;

import android.content.Context;

import com.qq.e.comm.StandInNetwork;
import com.qq.e.comm.util.AdError;

import java.util.ArrayList;
import java.util.List;

/**
 * Loads answer at once on the calling thread, unlike the SDK's network fetch; a count below one
 * still yields one view.
 */
public class NativeExpressAD {
    public interface NativeExpressADListener {
        void onADLoaded(List<NativeExpressADView> list);

        void onNoAD(AdError error);

        void onRenderSuccess(NativeExpressADView view);

        void onRenderFail(NativeExpressADView view);

        void onADExposure(NativeExpressADView view);

        void onADClicked(NativeExpressADView view);

        void onADClosed(NativeExpressADView view);

        void onADLeftApplication(NativeExpressADView view);
    }

    private final Context context;
    private final String posId;
    private final NativeExpressADListener listener;

    public NativeExpressAD(Context context, ADSize size, String posId, NativeExpressADListener listener) {
        this.context = context;
        this.posId = posId;
        this.listener = listener;
    }

    public void loadAD(int count) {
        if (StandInNetwork.noAd != null) {
            listener.onNoAD(StandInNetwork.noAd);
            return;
        }
        if (StandInNetwork.nullList) {
            listener.onADLoaded(null);
            return;
        }
        List<NativeExpressADView> list = new ArrayList<>();
        for (int i = 0; i < Math.max(1, count); i++) {
            list.add(new NativeExpressADView(context, posId, listener));
        }
        listener.onADLoaded(list);
    }
}
