/*
 * Browser screen for binding a phone number. The skip button closes the browser through
 * BrowserCloseListener and is shown only when the cloud config's login_bind value is 2. The back
 * arrow and the back key only move through the WebView's history.
 */
package com.prirarix.whistle.module.browser.view;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;

import com.prirarix.whistle.R;
import com.prirarix.whistle.module.browser.web.InnerBrowser;

import app.listener.ContinuousClickListener;
import app.browser.popup.BrowserCloseListener;

public class LoginBindBrowser extends InnerBrowser {

    public View backView;
    public View skipView;

    @Override
    public View createLeftView() {
        backView = generateDefaultLeftView();
        // The arrow hides itself when tapped; checkShowBackView shows it again whenever the
        // WebView still has history.
        backView.setOnClickListener(new ContinuousClickListener() {
            @Override
            public void onContinuousClick(View v) {
                backView.setVisibility(View.GONE);
                if (mWebView != null && mWebView.canGoBack()) {
                    mWebView.goBack();
                }

            }
        });
        return backView;
    }

    @Override
    public View createRightView() {
        skipView = generateTextRightView(R.string.skip);
        skipView.setOnClickListener(new BrowserCloseListener(this));
        return skipView;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setIphoneTitle(getResources().getString(R.string.bind_phone));
        int loginBind = application.cloudConfig.getApp_cfg().getLogin_bind();
        skipView.setVisibility(loginBind == 2 ? View.VISIBLE : View.GONE);
        backView.setVisibility(View.GONE);
    }

    @Override
    public void onBackPressed() {
        // With no history the back key is ignored; otherwise super handles it.
        if (mWebView != null && mWebView.canGoBack()) {
            super.onBackPressed();
        }
    }

    @Override
    public void setTitleTheme(String titleColor) {

    }

    @Override
    public void checkShowBackView() {
        if (mWebView != null && backView != null) {
            backView.setVisibility(mWebView.canGoBack() ? View.VISIBLE : View.GONE);
        }
    }
}
