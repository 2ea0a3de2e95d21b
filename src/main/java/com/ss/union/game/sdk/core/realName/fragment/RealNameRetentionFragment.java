/*
 * Shows a retention dialog when the user tries to leave real-name authentication. A static
 * retentionType set by show() decides where "not exit" returns: 0 reopens the manual real-name
 * dialog and 1 reopens RealNameLinkFragment. "Exit" reports a manual-close failure to the
 * manager's callback and calls onSuccess(false, false) on the listener taken from
 * RealNameLinkFragment's static field. Both buttons and back press leave through exitRetention.
 */
package com.ss.union.game.sdk.core.realName.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.ss.union.game.sdk.common.dialog.BaseFragment;
import com.ss.union.game.sdk.core.realName.callback.LGRealNameCallback;

import app.zenvario.error.ZenvaRioErrorCodes;
import framework.game.sdk.lib.internal.common.dialog.FragmentPresenterBinder;
import realname.RealNameDialogs;
import realname.RealNameManagerImpl;
import realname.stats.RealNameEventReporter;

public class RealNameRetentionFragment extends BaseFragment {
    public final static String KEY_CONTENT = "key_content";
    private static final int PORTRAIT_HEIGHT_DP = 420;
    private static final int LANDSCAPE_HEIGHT_DP = 178;
    /**
     * Static, so it holds the type of the most recent show call and is read when "not exit" is
     * clicked.
     */
    private static int retentionType;
    private TextView titleView, exitButton, notExitButton;
    private LGRealNameCallback callback;
    private RealNameFragment.RealNameResultListener resultListener;

    public static int getRetentionType() {
        return retentionType;
    }

    /**
     * Shows the retention window.
     *
     * @param type 0: "not exit" reopens the manual real name dialog; 1: "not exit" reopens the link selection page.
     */
    public static void show(int type) {
        // The type is stored before the instance exists, because the click handler reads the
        // static value rather than an argument.
        retentionType = type;
        RealNameRetentionFragment retentionRealNameFragment = new RealNameRetentionFragment();
        FragmentPresenterBinder binder = new FragmentPresenterBinder(retentionRealNameFragment);
        binder.show();
    }

    @Override
    public boolean initArgument(Bundle argument) {
        return true;
    }

    /**
     * get callback
     *
     * @param retentionRealNameFragment RealNameRetentionFragment.
     * @return the real name callback
     */
    public static LGRealNameCallback getCallback(RealNameRetentionFragment retentionRealNameFragment) {
        // Returns null until the exit button or setCallback has filled the field.
        return retentionRealNameFragment.callback;
    }

    /**
     * set real name callback
     *
     * @param retentionRealNameFragment RealNameRetentionFragment.
     * @param callback                  the real name result callback.
     * @return the callback that was set
     */
    public static LGRealNameCallback setCallback(RealNameRetentionFragment retentionRealNameFragment,
                                                 LGRealNameCallback callback) {
        return retentionRealNameFragment.callback = callback;
    }

    public static RealNameFragment.RealNameResultListener getResultListener(RealNameRetentionFragment retentionRealNameFragment) {
        return retentionRealNameFragment.resultListener;
    }

    /**
     * Leave the retention window
     */
    public static void exitRetentionFrom(RealNameRetentionFragment retentionRealNameFragment) {
        retentionRealNameFragment.exitRetention();
    }

    @Override
    public void initView() {
        titleView = (TextView) findViewById("lg_real_name_retention_title");
        exitButton = (TextView) findViewById("lg_real_name_exit");
        notExitButton = (TextView) findViewById("lg_real_name_not_exit");
        //Report event data.
        RealNameEventReporter.reportRetentionWindow();
    }

    @Override
    public void initData() {

    }

    @Override
    public void initListener() {
        // Reads RealNameLinkFragment's shared listener once here; if that page never installed
        // one, it stays null and the exit path skips it.
        resultListener = RealNameLinkFragment.getResultListener();
        //quit real name

        exitButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                RealNameEventReporter.reportRetentionCloseSelect();
                // The callback is fetched from the manager at click time and cached in the field,
                // so getCallback returns it afterwards.
                callback = RealNameManagerImpl.getInstance().getRealNameCallback();
                // The manual-close failure is reported to stats before the host callback hears it,
                // both with the same code.
                RealNameEventReporter.reportResultFail(ZenvaRioErrorCodes.CODE_MANUAL_CLOSE);//上报事件
                if (callback != null) {
                    callback.onFail(ZenvaRioErrorCodes.CODE_MANUAL_CLOSE, ZenvaRioErrorCodes.MSG_MANUAL_CLOSE);
                }
                if (getResultListener(RealNameRetentionFragment.this) != null) {
                    // With the listener installed by RealNameLinkFragment, this only calls close
                    // on that page, since its onSuccess ignores both flags.
                    getResultListener(RealNameRetentionFragment.this).onSuccess(false, false);
                }
                //exit the retention real name
                exitRetentionFrom(RealNameRetentionFragment.this);
            }
        });

        //Don't quit
        notExitButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // The choice is reported, then the window leaves before the earlier page is
                // rebuilt, so the new page is not stacked above it.
                RealNameEventReporter.reportRetentionRealNameSelect();
                //Don't quit real name, leave the retention window
                exitRetentionFrom(RealNameRetentionFragment.this);
                //Reopen the real name window the user came from
                switch (getRetentionType()) {

                    case 0:
                        // The passed callback does nothing, so results from the reopened manual
                        // dialog are not seen here.
                        RealNameDialogs.showRealNameDialog(100, new LGRealNameCallback() {
                            @Override
                            public void onSuccess() {

                            }

                            @Override
                            public void onFail(int code, String msg) {

                            }
                        });
                        break;
                    // Type 1 comes from the link page's close button; any other type only closes
                    // this window.
                    case 1:
                        //Open link real name authentication window
                        RealNameLinkFragment.show();
                        break;
                }

            }
        });

    }

    /**
     * Every exit goes back one step, without notifying the manager or the listener itself.
     */
    private void exitRetention() {
        back();
    }

    @Override
    public void loadData() {

    }

    @Override
    public String getLayoutId() {
        return "lg_fragment_real_name_retention";
    }

    /**
     * Back press only leaves the window: nothing is reported and no callback runs, unlike the exit
     * button.
     */
    @Override
    public boolean onBackPressed() {
        exitRetention();
        return false;
    }
}
