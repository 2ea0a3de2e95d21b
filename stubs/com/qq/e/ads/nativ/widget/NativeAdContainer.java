// Stand-in for the GDT/YLH ad SDK (com.qq.e), which no registry serves.
// The container a self-render ad's views must sit in.
package com.qq.e.ads.nativ.widget;

import android.content.Context;
import android.widget.FrameLayout;

public class NativeAdContainer extends FrameLayout {
    public NativeAdContainer(Context context) {
        super(context);
    }
}
