/*
 * Receives one adapter's express-render events from the SDK, once the adapter's setNativeCallback
 * has set it. Each event is logged. The callback work is posted to the main thread as a task that
 * holds this listener. Clicks, shows and render failures are then reported with the DTO's code id.
 */
package ad.reward.mediation;

import android.view.View;

import com.bytedance.sdk.openadsdk.mediation.ad.MediationExpressRenderListener;
import com.ss.union.game.sdk.ad.ad_mediation.type.LGMediationAdNativeAd;

import app.mediation.slot.AdLogger;
import ad.mediation.wrapper.report.AdEventReporter;
import sdk.game.base.internal.module.core.util.ThreadUtils;

public class ExpressRenderListener implements MediationExpressRenderListener {

    public final MediationNativeAdAdapter adapter;
    public final LGMediationAdNativeAd.NativeCallback callback;

    public ExpressRenderListener(MediationNativeAdAdapter adapter, LGMediationAdNativeAd.NativeCallback callback) {
        this.adapter = adapter;
        this.callback = callback;
    }

    @Override
    public void onAdClick() {
        AdLogger.log("nativeAd onAdClick");
        //点击
        ThreadUtils.runOnMainThread(new AdClickTask(this));
        // Reports use an empty code id when the adapter has no DTO.
        String codeId = "";
        if (MediationNativeAdAdapter.getAdDto(adapter) != null) {
            codeId = MediationNativeAdAdapter.getAdDto(adapter).codeID;
        }
        AdEventReporter.reportClick(codeId, "native");
    }

    @Override
    public void onAdShow() {
        AdLogger.log("nativeAd onAdShow");
        //ecpm
        ThreadUtils.runOnMainThread(new AdShowTask(this));
        String codeId = "";
        if (MediationNativeAdAdapter.getAdDto(adapter) != null) {
            codeId = MediationNativeAdAdapter.getAdDto(adapter).codeID;
        }
        AdEventReporter.reportShow(codeId, "native");
    }

    @Override
    public void onRenderFail(View view, String message, int code) {
        AdLogger.log("nativeAd onRenderFail");
        ThreadUtils.runOnMainThread(new RenderFailTask(this, view, message, code));
        String codeId = "";
        if (MediationNativeAdAdapter.getAdDto(adapter) != null) {
            codeId = MediationNativeAdAdapter.getAdDto(adapter).codeID;
        }
        // Failures are reported with a fixed code and message, not the SDK's message and code, which go
        // only to the callback.
        AdEventReporter.reportError(codeId, "native", String.valueOf(-99997), "未知错误");
    }

    @Override
    public void onRenderSuccess(View view, float width, float height, boolean isExpress) {
        AdLogger.log("nativeAd onRenderSuccess ,width = " + width + ", hight = " + height);
        // A render success is not reported. RenderSuccessTask stores the size on the adapter
        // before it notifies the callback.
        ThreadUtils.runOnMainThread(new RenderSuccessTask(this, width, height));
    }
}
