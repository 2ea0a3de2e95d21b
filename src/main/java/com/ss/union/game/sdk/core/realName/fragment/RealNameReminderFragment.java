/*
 * Shows a reminder dialog with text passed in as an argument, a confirm button, and a scrollable
 * body whose height is capped by orientation. show() puts the content in a Bundle and keeps the
 * callback on the instance before binding. initArgument reads the content, initView sizes the
 * scroll view and initData sets the text. Confirm and back press both leave through
 * closeWithCallback, which notifies the callback and then goes back.
 */
package com.ss.union.game.sdk.core.realName.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.ss.union.game.sdk.common.dialog.BaseFragment;
import com.ss.union.game.sdk.common.util.UIUtils;
import com.ss.union.game.sdk.core.realName.callback.LGRealNameReminderCallback;

import framework.game.sdk.lib.internal.common.dialog.FragmentPresenterBinder;

/**
 * Real name reminder window.
 */
public class RealNameReminderFragment extends BaseFragment {
    /**
     * Bundle key under which show stores the reminder text and initArgument reads it back.
     */
    public static final String KEY_CONTENT = "key_content";
    /**
     * Height caps in dp for the scroll area, converted to pixels with UIUtils.dip2Px before
     * comparison.
     */
    private static final int PORTRAIT_HEIGHT_DP = 420;
    private static final int LANDSCAPE_HEIGHT_DP = 178;
    private TextView titleView;
    private ScrollView scrollView;
    private TextView contentView;
    private TextView confirmButton;
    private ImageView shadowView;
    private String content;
    private LGRealNameReminderCallback callback;

    private void applyLandscapeHeight() {
        applyHeight(UIUtils.dip2Px(LANDSCAPE_HEIGHT_DP));
    }

    // Caps the scroll view height and shows the shadow when the content is taller than the cap
    private void applyHeight(final int checkHeight) {
        // The check is posted so it runs after layout; before that getHeight would still report 0
        // and the scroll view would always wrap its content.
        contentView.post(new Runnable() {
            @Override
            public void run() {
                int contentHeight = contentView.getHeight();
                FrameLayout.LayoutParams frameLayoutParams = (FrameLayout.LayoutParams) scrollView.getLayoutParams();
                // Equal heights also cap and show the shadow. If dip2Px(420) gives 840 px, content
                // 900 px tall is capped at 840 with the shadow shown, while 500 px wraps with the
                // shadow gone.
                if (contentHeight >= checkHeight) {
                    frameLayoutParams.height = checkHeight;
                    shadowView.setVisibility(View.VISIBLE);
                } else {
                    frameLayoutParams.height = FrameLayout.LayoutParams.WRAP_CONTENT;
                    shadowView.setVisibility(View.GONE);
                }
                scrollView.setLayoutParams(frameLayoutParams);
            }
        });
    }

    private void applyPortraitHeight() {
        applyHeight(UIUtils.dip2Px(PORTRAIT_HEIGHT_DP));
    }

    /**
     * The callback lives only in this field, not in the Bundle that holds the content.
     */
    private void setCallback(LGRealNameReminderCallback callback) {
        this.callback = callback;
    }

    /**
     * The callback runs before back(); a null callback is skipped and the page still goes back.
     */
    private void closeWithCallback() {
        if (callback != null) {
            callback.close();
        }
        back();
    }

    /**
     * Creates and shows the reminder with the given content.
     */
    public static void show(String content, LGRealNameReminderCallback callback) {
        RealNameReminderFragment realNameReminderFragment = new RealNameReminderFragment();
        Bundle bundle = new Bundle();
        bundle.putString(KEY_CONTENT, content);
        realNameReminderFragment.setArguments(bundle);
        realNameReminderFragment.setCallback(callback);
        FragmentPresenterBinder binder = new FragmentPresenterBinder(realNameReminderFragment);
        binder.show();
    }

    public static TextView getContentView(RealNameReminderFragment realNameReminderFragment) {
        return realNameReminderFragment.contentView;
    }

    public static ScrollView getScrollView(RealNameReminderFragment realNameReminderFragment) {
        return realNameReminderFragment.scrollView;
    }

    public static ImageView getShadowView(RealNameReminderFragment realNameReminderFragment) {
        return realNameReminderFragment.shadowView;
    }

    @Override
    public boolean initArgument(Bundle argument) {
        // A null Bundle leaves content null, and initData then keeps whatever text the layout
        // defines.
        if (argument != null) {
            content = argument.getString(KEY_CONTENT);
        }
        return true;
    }

    @Override
    public void initView() {
        titleView = (TextView) findViewById("lg_real_name_reminder_title");
        scrollView = (ScrollView) findViewById("lg_real_name_reminder_scroll_view");
        contentView = (TextView) findViewById("lg_real_name_reminder_tv_content");
        confirmButton = (TextView) findViewById("lg_real_name_reminder_confirm");
        shadowView = (ImageView) findViewById("lg_real_name_reminder_iv_shadow");
        // The cap is chosen by the orientation at creation; rotations re-apply it through the
        // screenChange overrides.
        if (isLandscape()) {
            applyLandscapeHeight();
        } else {
            applyPortraitHeight();
        }
    }

    @Override
    public void initData() {
        // Null or empty content leaves the layout's default text.
        if (!TextUtils.isEmpty(content)) {
            contentView.setText(content);
        }
    }

    @Override
    public void initListener() {
        // 确定按钮
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismissReminder(RealNameReminderFragment.this);
            }
        });
    }

    /**
     * Static path to the same close logic the confirm button uses.
     */
    public static void dismissReminder(RealNameReminderFragment realNameReminderFragment) {
        realNameReminderFragment.closeWithCallback();
    }

    @Override
    public void loadData() {

    }

    @Override
    public String getLayoutId() {
        return "lg_fragment_real_name_reminder";
    }

    /**
     * Calls super first, then measures again against the landscape cap.
     */
    @Override
    public void screenChange2Landscape() {
        super.screenChange2Landscape();
        applyLandscapeHeight();
    }

    /**
     * Calls super first, then measures again against the portrait cap.
     */
    @Override
    public void screenChange2Portrait() {
        super.screenChange2Portrait();
        applyPortraitHeight();
    }

    /**
     * Back press takes the same path as confirm, so the callback also fires when the user
     * dismisses with back.
     */
    @Override
    public boolean onBackPressed() {
        closeWithCallback();
        return false;
    }
}
