package com.ss.union.game.sdk.common.dialog;

import android.app.DialogFragment;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

/**
 * A page of the SDK's dialog windows: its layout and views are found by resource name, its steps
 * run in order (arguments, views, data, listeners, load) when the view is made. A page opened
 * through navigation() covers the one it came from; back() closes it and shows that one again,
 * close() closes it and every page below it.
 */
public abstract class BaseFragment<V, P> extends DialogFragment {
    private View root;
    private P presenter;
    private Object callback;
    /** The page this one was opened from through navigation(), shown again on back(). */
    private BaseFragment<?, ?> previous;

    /** The page's presenter, or null for a page without one. */
    public P initPresenter() {
        return null;
    }

    /** Reads the arguments; false closes the page at once. */
    public abstract boolean initArgument(Bundle argument);

    public abstract void initView();

    public abstract void initData();

    public abstract void initListener();

    public abstract void loadData();

    /** The layout's resource name. */
    public abstract String getLayoutId();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, 0);
        setCancelable(false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        root = inflater.inflate(resourceId(getLayoutId(), "layout"), container, false);
        presenter = initPresenter();
        if (!initArgument(getArguments())) {
            close();
            return root;
        }
        initView();
        initData();
        initListener();
        loadData();
        return root;
    }

    @Override
    public void onStart() {
        super.onStart();
        if (getDialog() == null) {
            return;
        }
        Window window = getDialog().getWindow();
        if (window != null) {
            window.setBackgroundDrawableResource(android.R.color.transparent);
        }
        getDialog().setOnKeyListener((dialog, keyCode, event) -> {
            if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
                onBackPressed();
                return true;
            }
            return keyCode == KeyEvent.KEYCODE_BACK;
        });
    }

    private int resourceId(String name, String type) {
        return getActivity().getResources().getIdentifier(name, type, getActivity().getPackageName());
    }

    /** A view of this page's layout by its id's name. */
    public View findViewById(String name) {
        return root.findViewById(resourceId(name, "id"));
    }


    /** Opens the next page over this one; back() on it comes back here. */
    public void navigation(BaseFragment<?, ?> next) {
        next.previous = this;
        if (getDialog() != null) {
            getDialog().hide();
        }
        new framework.game.sdk.lib.internal.common.dialog.FragmentPresenterBinder(next).show();
    }

    /** Closes this page and shows the one it was opened from, if any. */
    public void back() {
        dismissAllowingStateLoss();
        if (previous != null && previous.getDialog() != null) {
            previous.getDialog().show();
        }
    }

    /** Closes this page and every page it was opened from. */
    public void close() {
        for (BaseFragment<?, ?> page = this; page != null; page = page.previous) {
            if (page.isAdded()) {
                page.dismissAllowingStateLoss();
            }
        }
    }

    /** The result callback the page was created with, or null. */
    public Object getCallback() {
        return callback;
    }

    protected void setCallback(Object callback) {
        this.callback = callback;
    }

    public boolean isLandscape() {
        return getActivity().getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            screenChange2Landscape();
        } else {
            screenChange2Portrait();
        }
    }

    public void screenChange2Landscape() {
    }

    public void screenChange2Portrait() {
    }

    /** The back key on this page; the page does nothing unless it says what. */
    public boolean onBackPressed() {
        return false;
    }
}
