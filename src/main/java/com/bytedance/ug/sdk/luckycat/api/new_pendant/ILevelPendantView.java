package com.bytedance.ug.sdk.luckycat.api.new_pendant;

import android.view.View;

/** The floating user-level widget: the view the host puts on screen. */
public interface ILevelPendantView {
    View getView();
}
