// Stand-in for the Pangle/CSJ mediation ad SDK (com.bytedance.sdk.openadsdk), which no registry serves.
// Common part of the stand-in's loaded ads: the slot they were asked with, their show info and
// price (from the slot's "ecpm" extra when the request carries one), and the plain views they show.
package com.bytedance.sdk.openadsdk;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.bytedance.sdk.openadsdk.mediation.manager.MediationAdEcpmInfo;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

public abstract class StandInAd {
    /** How long the stand-in's video plays before it completes. */
    public static final long VIDEO_MILLIS = 5000;

    protected final Handler mainHandler = new Handler(Looper.getMainLooper());
    protected final Context context;
    protected final AdSlot slot;
    protected final String ritType;

    protected StandInAd(Context context, AdSlot slot, String ritType) {
        this.context = context;
        this.slot = slot;
        this.ritType = ritType;
    }

    protected MediationAdEcpmInfo ecpmInfo() {
        Object ecpm = slot.getMediationAdSlot().getExtraObject().get("ecpm");
        return new MediationAdEcpmInfo("pangle", slot.getCodeId(), ecpm == null ? "" : String.valueOf(ecpm), ritType);
    }

    /** Carries "get_show_ecpm_info": the shown ad's slot, type, network and price as JSON. */
    public Map<String, Object> getMediaExtraInfo() {
        Map<String, Object> map = new HashMap<>();
        try {
            MediationAdEcpmInfo info = ecpmInfo();
            map.put("get_show_ecpm_info", new JSONObject()
                    .put("slot_id", info.getSlotId())
                    .put("ad_rit_type", info.getRitType())
                    .put("adn_name", info.getSdkName())
                    .put("ecpm", info.getEcpm()).toString());
        } catch (Exception ignore) {
        }
        return map;
    }

    /** A plain text view standing for the ad's creative. */
    protected static TextView label(Context ctx, String text) {
        TextView tv = new TextView(ctx);
        tv.setText(text);
        tv.setGravity(Gravity.CENTER);
        tv.setBackgroundColor(Color.LTGRAY);
        return tv;
    }

    /** A full-screen plain ad page over the activity, with the ad text and a close button. */
    protected static FrameLayout fullScreen(Activity activity, String text, View.OnClickListener onAdClick, View.OnClickListener onClose) {
        FrameLayout page = new FrameLayout(activity);
        page.setBackgroundColor(Color.BLACK);
        TextView body = label(activity, text);
        body.setOnClickListener(onAdClick);
        page.addView(body, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        TextView close = label(activity, "关闭");
        close.setTag("ad_close");
        close.setOnClickListener(onClose);
        page.addView(close, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
        ViewGroup content = activity.findViewById(android.R.id.content);
        content.addView(page, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        return page;
    }

    /** A small plain button in the view's top end corner (the ad's "×"). */
    protected static void addCornerButton(FrameLayout view, String text, String tag, View.OnClickListener onClick) {
        TextView button = label(view.getContext(), text);
        button.setTag(tag);
        button.setOnClickListener(onClick);
        view.addView(button, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
    }

    protected static void removeFromParent(View view) {
        if (view != null && view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
    }
}
