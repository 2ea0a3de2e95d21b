package com.ss.union.game.sdk.core.realName.fragment;

import com.ss.union.game.sdk.common.dialog.BaseFragment;

/** A real-name dialog page. */
public abstract class RealNameFragment extends BaseFragment<Object, Object> {

    /** A real-name page's outcome: done (verified) and adult, or a failure. */
    public interface RealNameResultListener {
        void onSuccess(boolean hasDone, boolean isAdult);

        void onFail(int realNameResult, String msg);
    }
}
