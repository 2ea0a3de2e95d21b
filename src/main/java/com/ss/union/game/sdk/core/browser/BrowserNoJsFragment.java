/*
 * Shows one URL in a WebView inside a dialog page, with JavaScript turned off. newInstance stores
 * the URL in the arguments, and initArgument reads it back and refuses a missing or empty one.
 * initView finds the views and sets up the WebView before initData loads the URL. Hardware back
 * walks the WebView's history first and leaves the page only when there is none left, while the
 * on-screen back button leaves at once.
 */
package com.ss.union.game.sdk.core.browser;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.ss.union.game.sdk.common.dialog.BaseFragment;

import framework.game.sdk.lib.internal.common.dialog.FragmentPresenterBinder;

/** A web page (agreements, privacy) in a dialog page, with JavaScript off; links open in the same view. */
public class BrowserNoJsFragment extends BaseFragment<Object, Object> {
    private static final String KEY_URL = "key_url";
    private String url;
    private WebView webView;
    private View backButton;

    public static BrowserNoJsFragment newInstance(String url) {
        BrowserNoJsFragment fragment = new BrowserNoJsFragment();
        Bundle bundle = new Bundle();
        bundle.putString(KEY_URL, url);
        fragment.setArguments(bundle);
        return fragment;
    }

    /** Shows the page on its own, over the foreground activity. */
    public static void open(String url) {
        new FragmentPresenterBinder(newInstance(url)).show();
    }

    @Override
    public boolean initArgument(Bundle argument) {
        url = argument == null ? null : argument.getString(KEY_URL);
        // Returns false for a null Bundle, a missing key or an empty string; any other text is
        // accepted as the URL.
        return url != null && !url.isEmpty();
    }

    @Override
    public void initView() {
        webView = (WebView) findViewById("lg_browser_web_view");
        backButton = findViewById("lg_browser_back");
        webView.getSettings().setJavaScriptEnabled(false);
        // A plain WebViewClient keeps followed links loading inside this WebView instead of
        // handing them to another app.
        webView.setWebViewClient(new WebViewClient());
    }

    @Override
    public void initData() {
        webView.loadUrl(url);
    }

    @Override
    public void initListener() {
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                back();
            }
        });
    }

    @Override
    public void loadData() {
    }

    @Override
    public String getLayoutId() {
        return "lg_fragment_browser_no_js";
    }

    @Override
    public boolean onBackPressed() {
        // Steps back one page while the WebView has history, so only the first page loaded closes
        // the dialog.
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            back();
        }
        // True in both branches, so every back press is taken as handled here.
        return true;
    }
}
