package com.bytedance.ug.sdk.luckycat.api.new_pendant;

import android.view.View;

/** The floating wallet widget: the view the host puts on screen. */
public interface IWalletPendantView {
    View getView();
}
