// Stand-in for the Pangle/CSJ mediation ad SDK (com.bytedance.sdk.openadsdk), which no registry serves.
// Why a splash ad closed.
package com.bytedance.sdk.openadsdk;

public class CSJSplashCloseType {
    public static final int CLICK_SKIP = 1;
    public static final int COUNT_DOWN_OVER = 2;
    public static final int CLICK_JUMP = 3;
}
