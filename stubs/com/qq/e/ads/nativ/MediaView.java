// Stand-in for the GDT/YLH ad SDK (com.qq.e), which no registry serves.
// The view a self-render video plays in.
package com.qq.e.ads.nativ;

import android.content.Context;
import android.widget.FrameLayout;

public class MediaView extends FrameLayout {
    public MediaView(Context context) {
        super(context);
    }
}
