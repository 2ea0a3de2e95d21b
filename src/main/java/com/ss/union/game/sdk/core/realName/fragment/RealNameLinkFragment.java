/*
 * Presents the page where the user picks between manual real-name entry and quick authentication
 * with the device's stored real-name record. initView binds the views, makes the agreement text
 * clickable and fills the tip texts from RealNameStorage. initListener wires the buttons and
 * installs a result listener in a static field that RealNameRetentionFragment later reads. A
 * successful device link runs through notifySuccess into handleSuccess, which notifies that
 * listener, reports, calls the host callback, marks the manager and closes the page. Failures run
 * through notifyFail into handleFail, which reports and notifies the listener but leaves the page
 * open.
 */
package com.ss.union.game.sdk.core.realName.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.ss.union.game.sdk.common.dialog.BaseFragment;
import com.ss.union.game.sdk.core.base.config.ConfigManager;
import com.ss.union.game.sdk.core.realName.callback.LGRealNameCallback;

import framework.game.sdk.lib.internal.common.dialog.FragmentPresenterBinder;
import core.mvp.BasePresenter;
import framework.game.sdk.lib.internal.common.util.SpannableTextBuilder;
import app.webview.util.ToastManager;
import app.privacy.protocol.ProtocolStore;
import realname.AdultInfoUpdater;
import realname.RealNameDialogs;
import realname.RealNameManagerImpl;
import framework.game.sdk.lib.internal.core.realname.link.RealNameLinkContract;
import framework.game.sdk.lib.internal.core.realname.link.RealNameLinkPresenter;
import realname.network.RealNameApi;
import realname.stats.RealNameEventReporter;
import realname.storage.RealNameStorage;

/**
 * Real-name authentication type selection page.
 */
public class RealNameLinkFragment extends BaseFragment implements RealNameLinkContract.RealNameLinkListener {
    /**
     * Static, so one listener is shared by every instance: the last setResultListener call wins,
     * and RealNameRetentionFragment reads it through getResultListener.
     */
    private static RealNameFragment.RealNameResultListener resultListener;
    private ImageView closeButton;
    private TextView linkButton, writeButton, privacyContainer;
    private TextView showLink;
    private TextView showLink2;
    /**
     * Filled by the result listener's onFail from RealNameManagerImpl, or from outside through the
     * static setter.
     */
    private LGRealNameCallback realNameCallback;
    private CheckBox privacyCheckBox;

    /**
     * create and show this page
     */
    public static void show() {
        // Each call builds a fresh page; the binder attaches the presenter and shows it.
        RealNameLinkFragment realNameAuthFragment = new RealNameLinkFragment();
        FragmentPresenterBinder binder = new FragmentPresenterBinder(realNameAuthFragment);
        binder.show();
    }

    @Override
    public BasePresenter initPresenter() {
        return createPresenter();
    }

    @Override
    public void initListener() {
        // When the app config demands the real-name check, the agreement box starts ticked;
        // otherwise the user must tick it before quick authentication is allowed.
        if (ConfigManager.AppConfig.isRealNameCheck()) {
            privacyCheckBox.setChecked(true);
        }

        // Manual input
        writeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //open real name window
                RealNameDialogs.showRealNameDialog(108, null);
                //Report Action data
                RealNameEventReporter.reportHandMovementSelect();
            }
        });

        // Quick authentication with the device's real-name record
        linkButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Without the ticked agreement the click only shows a toast and returns, so no
                // event is reported and no request is sent.
                if (!privacyCheckBox.isChecked()) {
                    ToastManager.getInstance().show("请先勾选认证服务协议协议后，再进行快速认证！");
                    return;
                }
                //Report Action data
                RealNameEventReporter.reportIntercommunicationSelect();
                //Authenticate with the device's real-name record
                RealNameApi.linkDeviceRealName(new LGRealNameCallback() {

                    // onSuccess carries no values, so hasDone and isAdult are read back from
                    // RealNameStorage and passed to notifySuccess and AdultInfoUpdater.
                    @Override
                    public void onSuccess() {
                        //Report the success
                        notifySuccess(RealNameLinkFragment.this, RealNameStorage.RealNameSpValues.isDeviceHasDone(), RealNameStorage.RealNameSpValues.isDeviceIsAdult());
                        // update adult info
                        AdultInfoUpdater.updateAdultInfo(RealNameStorage.RealNameSpValues.isDeviceIsAdult());
                        //close current window
                        close();
                        // The toast is shown after close, so it remains visible once the page is
                        // gone.
                        ToastManager.getInstance().show("快速认证通过，祝您游戏愉快");

                    }

                    // The page stays open on failure, so the user can retry or switch to manual
                    // entry.
                    @Override
                    public void onFail(int code, String msg) {
                        //Report the failure
                        notifyFail(RealNameLinkFragment.this, code, msg);
                    }
                });
            }
        });

        // close
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The page closes and the retention window opens with type 1: "not exit" returns
                // to this page, and only "exit" reports the cancel (-7).
                RealNameEventReporter.reportTypeSelectClose();
                // The page closes first and the retention window opens in its place; choosing "not
                // exit" there rebuilds this page through show().
                close();
                RealNameRetentionFragment.show(1);//弹出留存弹窗
            }
        });

        // Listen for the real name result
        setResultListener(new RealNameFragment.RealNameResultListener() {
            // Ignores hasDone and isAdult; a success from any page using the shared listener just
            // closes this page.
            @Override
            public void onSuccess(boolean hasDone, boolean isAdult) {
                close();
            }

            @Override
            public void onFail(int realNameResult, String msg) {
                // The callback is fetched fresh from the manager on every failure and cached in
                // the field before being called.
                realNameCallback = RealNameManagerImpl.getInstance().getRealNameCallback();
                if (realNameCallback != null) {
                    realNameCallback.onFail(realNameResult, msg);
                }
            }
        });
    }

    @Override
    public boolean initArgument(Bundle argument) {
        // The page needs no arguments, so it always accepts them.
        return true;
    }

    @Override
    public void initView() {
        // Views are looked up by resource name strings, so these must match the IDs in the layout
        // named by getLayoutId.
        privacyCheckBox = (CheckBox) findViewById("lg_privacy_checkbox");
        writeButton = (TextView) findViewById("lg_real_name_write");
        linkButton = (TextView) findViewById("lg_real_name_link");
        closeButton = (ImageView) findViewById("lg_rl_close");

        privacyContainer = (TextView) findViewById("lg_real_name_privacy_container");
        showLink = (TextView) findViewById("lg_real_name_show_link");
        showLink2 = (TextView) findViewById("lg_real_name_show_link2");
        //set Privacy Container Text
        privacyContainer
                .setText(
                        SpannableTextBuilder.of("认证服务协议")
                                .styleRange(0, 6)
                                .setClickableSpan(new ClickableSpan() {
                                    @Override
                                    public void onClick(@NonNull View widget) {
                                        // The span covers characters 0 to 6, which is the whole
                                        // agreement label, so a tap anywhere on it opens the
                                        // protocol page.
                                        ProtocolStore.openLinkPage(2, RealNameLinkFragment.this);
                                    }

                                    // Leaving this empty overrides ClickableSpan's default
                                    // underline and link color, so the styling set by styleRange
                                    // stays as it is.
                                    @Override
                                    public void updateDrawState(@NonNull TextPaint ds) {

                                    }
                                }, 0, 6)
                                .build()
                );
        //Clear the highlight color on click
        privacyContainer.setHighlightColor(Color.parseColor("#00000000"));
        //LinkMovementMethod lets the ClickableSpan receive clicks
        privacyContainer.setMovementMethod(new LinkMovementMethod());
        //Set the link tips text
        if (!TextUtils.isEmpty(RealNameStorage.RealNameSpValues.getLinkTips()))
            showLink.setText(RealNameStorage.RealNameSpValues.getLinkTips());
        //Set the Alert text.
        if (!TextUtils.isEmpty(RealNameStorage.RealNameSpValues.getLinkTips2()))
            showLink2.setText(RealNameStorage.RealNameSpValues.getLinkTips2());
        //Report event data.
        RealNameEventReporter.reportTypeSelectWindow();
    }

    @Override
    public void initData() {

    }

    /**
     * initPresenter delegates here, so each presenter request creates a new RealNameLinkPresenter.
     */
    public RealNameLinkPresenter createPresenter() {
        return new RealNameLinkPresenter();
    }

    /**
     * Contract callbacks are left empty; results reach the page through notifySuccess and
     * notifyFail instead. Note the argument order here is isAdult then hasDone, the reverse of
     * notifySuccess.
     */
    @Override
    public void onSuccess(boolean isAdult, boolean hasDone) {

    }

    @Override
    public void onFail(int code, String msg) {

    }

    @Override
    public void loadData() {

    }

    @Override
    public String getLayoutId() {
        // The layout is resolved by name, not by a generated resource constant.
        return "lg_fragment_real_name_link_selection";
    }


    /**
     * Define real name callback listening
     */
    public interface ResultListener {

        void onSuccess(boolean isAdult, boolean hasDone);

        void onFail(int realNameResult, String msg);
    }

    /**
     * Fail to get real name results
     *
     * @param code error code
     * @param msg  error message
     */
    public static void notifyFail(
            RealNameLinkFragment realNameLinkFragment,
            int code,
            String msg
    ) {
        // Callback error
        realNameLinkFragment.handleFail(code, msg);
    }

    /**
     * get real name result success.
     *
     * @param hasDone real name has done if true , else real name will continue
     * @param isAdult adult if true,else teenager
     */
    public static void notifySuccess(
            RealNameLinkFragment realNameLinkFragment,
            boolean hasDone,
            boolean isAdult
    ) {
        // Callback to success
        realNameLinkFragment.handleSuccess(hasDone, isAdult);
    }

    /**
     * Returns the value just assigned, so callers can chain on the callback they set.
     */
    public static LGRealNameCallback setRealNameCallback(RealNameLinkFragment realNameLinkFragment,
                                                         LGRealNameCallback realNameCallback) {
        return realNameLinkFragment.realNameCallback = realNameCallback;
    }

    public static LGRealNameCallback getRealNameCallback(RealNameLinkFragment realNameLinkFragment) {
        return realNameLinkFragment.realNameCallback;
    }

    public static RealNameFragment.RealNameResultListener getResultListener() {
        return resultListener;
    }


    /**
     * Static entry point for cancelling: closeAll true reports the cancel to the manager and the
     * host callback and closes the page; false only steps back one window.
     */
    public static void cancelRealName(
            RealNameLinkFragment realNameLinkFragment,
            int code,
            boolean closeAll
    ) {

        realNameLinkFragment.handleCancel(code, closeAll);
    }

    public static CheckBox getPrivacyCheckBox(RealNameLinkFragment realNameLinkFragment) {
        return realNameLinkFragment.privacyCheckBox;
    }

    public void setResultListener(RealNameFragment.RealNameResultListener listener) {
        // Though called on an instance, this replaces the static listener shared by all instances.
        this.resultListener = listener;
    }

    private void handleSuccess(boolean hasDone, boolean isAdult) {

        // Order: the single-page listener first, then the stats report, then the host callback,
        // then the manager is marked done, and the page closes last.
        if (resultListener != null) {
            // Real name suc, callback to single page realname result
            resultListener.onSuccess(hasDone, isAdult);
        }

        // Report the success result
        RealNameEventReporter.reportResultSuccess(isAdult);

        // Callback real name suc
        if (getCallback() != null) {
            ((LGRealNameCallback) getCallback()).onSuccess();
        }

        //标记 实名认证已完成
        RealNameManagerImpl.getInstance().onRealNameSuccess(hasDone, isAdult);

        // With the listener from initListener, the page has already had close called once by then,
        // and this call follows it.
        close();
    }

    /**
     * The failure is reported before the listener is notified; the page itself is not closed.
     */
    private void handleFail(int code, String msg) {
        // Report the failure result
        RealNameEventReporter.reportResultFail(code);
        if (resultListener != null) {
            // callback error
            resultListener.onFail(code, msg);
        }
    }

    private void handleCancel(int code, boolean closeAll) {

        // closeAll ends the whole flow with the given code and the fixed cancel message, while
        // false keeps the flow alive by going back.
        if (closeAll) {
            // The manager learns of the cancel before the host callback, and the same code and
            // message go to both.
            RealNameManagerImpl.getInstance().onRealNameError(code, "取消实名认证");
            if (getCallback() != null) {
                ((LGRealNameCallback) getCallback()).onFail(code, "取消实名认证");
            }
            close();
        } else {
            //Otherwise go back to the previous window
            back();
        }
    }
}
