/*
 * Builds a single centred TextView in code rather than inflating a layout, so the page needs no
 * resources of its own. show() takes the top activity from AppLifecycle and adds the dialog
 * through that activity's support fragment manager under TAG.
 */
package com.ss.union.game.sdk.core.base.debug.sdkVersion;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ss.union.game.sdk.core.base.component.TTAdComponent;

import app.config.SdkConstants;
import app.core.AppLifecycle;

/**
 * The SDK version page: a small dialog over the top activity with the SDK's and the ad SDK's
 * versions. show() does nothing when no FragmentActivity is on top.
 */
public class SdkVersionFragment extends DialogFragment {
    public static final String TAG = "lg_sdk_version";

    public static void show() {
        Activity top = AppLifecycle.getTopActivity();
        // A finishing activity is skipped as well, not only one that lacks a support fragment
        // manager.
        if (!(top instanceof FragmentActivity) || top.isFinishing()) {
            return;
        }
        new SdkVersionFragment().show(((FragmentActivity) top).getSupportFragmentManager(), TAG);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        TextView text = new TextView(inflater.getContext());
        // Converts 16dp to pixels by truncating, so at density 2.75 it gives 44 and at density 1.5
        // it gives 24.
        int pad = (int) (16 * inflater.getContext().getResources().getDisplayMetrics().density);
        text.setPadding(pad, pad, pad, pad);
        text.setGravity(Gravity.CENTER);
        // The first line shows the SDK's version name with its code in parentheses, and the second
        // line shows the mediation ad SDK's version.
        text.setText("SDK版本：" + SdkConstants.SDK_VERSION_NAME + " (" + SdkConstants.SDK_VERSION_CODE + ")\n"
                + "广告SDK版本：" + TTAdComponent.getSDKVersion());
        return text;
    }
}
