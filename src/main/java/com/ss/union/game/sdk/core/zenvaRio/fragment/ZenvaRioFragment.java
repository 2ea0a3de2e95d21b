/*
 * Blocking page for the play-time limit. show() places it over the foreground activity through
 * FragmentPresenterBinder. initView finds the confirm button and reports the window shown, and a
 * tap reports the click and passes the trigger to the real-name manager.
 */
package com.ss.union.game.sdk.core.zenvaRio.fragment;

import android.os.Bundle;
import android.view.View;

import com.ss.union.game.sdk.common.dialog.BaseFragment;

import app.zenvario.stats.ZenvaRioStats;
import framework.game.sdk.lib.internal.common.dialog.FragmentPresenterBinder;
import realname.RealNameManagerImpl;

/**
 * The play-time limit's window: play is blocked (prohibited hours or no time left). It cannot be
 * closed; confirming tells the host through the global play-time callback.
 */
public class ZenvaRioFragment extends BaseFragment<Object, Object> {
    private View confirmButton;

    public static void show() {
        new FragmentPresenterBinder(new ZenvaRioFragment()).show();
    }

    @Override
    public boolean initArgument(Bundle argument) {
        // Needs no arguments, so any Bundle, null included, is accepted.
        return true;
    }

    @Override
    public void initView() {
        confirmButton = findViewById("lg_zenva_rio_confirm");
        ZenvaRioStats.reportWindowShow();
    }

    @Override
    public void initData() {
    }

    @Override
    public void initListener() {
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ZenvaRioStats.reportConfirmClick();
                // The page does not close itself here; confirming only hands the trigger on.
                RealNameManagerImpl.getInstance().triggerZenvaRio();
            }
        });
    }

    @Override
    public void loadData() {
    }

    @Override
    public String getLayoutId() {
        return "lg_fragment_zenva_rio";
    }
}
