// Stand-in for the GDT/YLH ad SDK (com.qq.e), which no registry serves.
// Self-render loads answer at once with as many ads as asked for, or the no-ad StandInNetwork is set to.
package com.qq.e.ads.nativ;

import android.content.Context;

import com.qq.e.comm.StandInNetwork;

import java.util.ArrayList;
import java.util.List;

public class NativeUnifiedAD {
    private final String posId;
    private final NativeADUnifiedListener listener;

    public NativeUnifiedAD(Context context, String posId, NativeADUnifiedListener listener) {
        this.posId = posId;
        this.listener = listener;
    }

    public void loadData(int count) {
        if (StandInNetwork.noAd != null) {
            listener.onNoAD(StandInNetwork.noAd);
            return;
        }
        if (StandInNetwork.nullList) {
            listener.onADLoaded(null);
            return;
        }
        List<NativeUnifiedADData> list = new ArrayList<>();
        for (int i = 0; i < Math.max(1, count); i++) {
            list.add(new NativeUnifiedADData(posId, i));
        }
        listener.onADLoaded(list);
    }
}
