package com.ss.union.game.sdk.common.util;

import com.alralin.nounsdk.api.utils.ApiContext;

public class UIUtils {
    /**
     * dp to whole pixels at the screen's density, rounded.
     */
    public static int dip2Px(float dp) {
        float density = ApiContext.getContext().getResources().getDisplayMetrics().density;
        return (int) (dp * density + 0.5f);
    }
}
