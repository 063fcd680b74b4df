/*
 * Serializable holder describing a web app page: its type, url, AppBean, a Context, and whether
 * the title bar's right view is hidden. Every setter returns this so the values can be chained.
 */
package com.prirarix.whistle.module.browser.view;

import android.content.Context;

import com.prirarix.whistle.common.entity.AppBean;

import java.io.Serializable;

public class WebAppConfigBean implements Serializable {
    /**
     * The only type constant here; type stays 0 when setType is never called.
     */
    public final static int TYPE_BUSINESS_APP = 1;//业务应用


    private int type;
    private boolean hideRightView;
    private String url;
    private AppBean appBean;
    private Context context;

    public AppBean getAppBean() {
        return appBean;
    }

    public WebAppConfigBean setAppBean(AppBean appBean) {
        this.appBean = appBean;
        return this;
    }

    public boolean isHideRightView() {
        return hideRightView;
    }

    public WebAppConfigBean setHideRightView(boolean hideRightView) {
        this.hideRightView = hideRightView;
        return this;
    }

    public Context getContext() {
        return context;
    }

    public WebAppConfigBean setContext(Context context) {
        this.context = context;
        return this;
    }

    public int getType() {
        return type;
    }

    /**
     * Example: new WebAppConfigBean().setType(TYPE_BUSINESS_APP).setUrl(u) gives type 1 and url u,
     * with the other fields left at their defaults.
     */
    public WebAppConfigBean setType(int type) {
        this.type = type;
        return this;
    }

    public String getUrl() {
        return url;
    }

    public WebAppConfigBean setUrl(String url) {
        this.url = url;
        return this;
    }
}
