package com.ss.union.game.sdk.core.realName.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.ss.union.game.sdk.core.realName.callback.LGRealNameCallback;

import app.webview.util.ToastManager;
import app.zenvario.error.ZenvaRioErrorCodes;
import realname.AdultInfoUpdater;
import realname.RealNameManagerImpl;
import realname.network.RealNameApi;
import realname.stats.RealNameEventReporter;
import realname.storage.RealNameStorage.RealNameSpValues;

/**
 * The ID entry dialog: name and ID number, sent to the server on submit. A refused entry keeps the
 * dialog open with the server's message; success stores the flags (RealNameApi), passes the adult
 * flag on and answers the callback. Type 105 opens it when the play time is used up, 100 and 108
 * otherwise.
 */
public class NormalRealNameFragment extends RealNameFragment {
    private static final String KEY_TYPE = "key_type";
    private static final String KEY_HAS_AWARD = "key_has_award";
    private static final int TYPE_TIME_UP = 105;

    private int type;
    private TextView titleView;
    private EditText nameInput;
    private EditText idInput;
    private View submitButton;
    private View closeButton;

    public static RealNameFragment newInstance(int type, boolean hasAward, LGRealNameCallback callback) {
        NormalRealNameFragment fragment = new NormalRealNameFragment();
        Bundle bundle = new Bundle();
        bundle.putInt(KEY_TYPE, type);
        bundle.putBoolean(KEY_HAS_AWARD, hasAward);
        fragment.setArguments(bundle);
        fragment.setCallback(callback);
        return fragment;
    }

    @Override
    public boolean initArgument(Bundle argument) {
        type = argument == null ? 0 : argument.getInt(KEY_TYPE);
        return true;
    }

    @Override
    public void initView() {
        titleView = (TextView) findViewById("lg_real_name_title");
        nameInput = (EditText) findViewById("lg_real_name_et_name");
        idInput = (EditText) findViewById("lg_real_name_et_id");
        submitButton = findViewById("lg_real_name_submit");
        closeButton = findViewById("lg_real_name_close");
        RealNameEventReporter.reportHandMovementWindow();
    }

    @Override
    public void initData() {
        if (type == TYPE_TIME_UP) {
            titleView.setText("今日游戏时间已用完，完成实名认证后可继续游戏");
        }
    }

    @Override
    public void initListener() {
        nameInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    RealNameEventReporter.reportNameInput();
                }
            }
        });
        idInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    RealNameEventReporter.reportIdNumberInput();
                }
            }
        });
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RealNameEventReporter.reportSubmit();
                submit(idInput.getText().toString().trim(), nameInput.getText().toString().trim());
            }
        });
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RealNameEventReporter.reportClose();
                LGRealNameCallback callback = (LGRealNameCallback) getCallback();
                if (callback != null) {
                    callback.onFail(ZenvaRioErrorCodes.CODE_MANUAL_CLOSE, ZenvaRioErrorCodes.MSG_MANUAL_CLOSE);
                }
                close();
            }
        });
    }

    private void submit(String idNumber, String name) {
        submitButton.setEnabled(false);
        RealNameApi.verifyDeviceRealName(idNumber, name, new LGRealNameCallback() {
            @Override
            public void onSuccess() {
                boolean hasDone = RealNameSpValues.isDeviceHasDone();
                boolean isAdult = RealNameSpValues.isDeviceIsAdult();
                RealNameEventReporter.reportResultSuccess(isAdult);
                AdultInfoUpdater.updateAdultInfo(isAdult);
                RealNameManagerImpl.getInstance().onRealNameSuccess(hasDone, isAdult);
                LGRealNameCallback callback = (LGRealNameCallback) getCallback();
                if (callback != null) {
                    callback.onSuccess();
                }
                ToastManager.getInstance().show("实名认证成功");
                close();
            }

            @Override
            public void onFail(int code, String msg) {
                submitButton.setEnabled(true);
                RealNameEventReporter.reportResultFail(code);
                ToastManager.getInstance().show(msg);
            }
        });
    }

    @Override
    public void loadData() {
    }

    @Override
    public String getLayoutId() {
        return "lg_fragment_real_name_normal";
    }
}
