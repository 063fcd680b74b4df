/*
 * Both lists arrive in one call, so an implementation can redraw the home-page section and the
 * "more" section together.
 */
package com.prirarix.whistle.module.appcenter.view;

import com.prirarix.whistle.common.entity.AppBean;

import java.util.List;

import app.page.MvpView;

/**
 * View of MyAppManagerPresenter: the home-page apps and the apps of the "more" list.
 */
public interface MyAppManagerView extends MvpView {
    void showApps(List<AppBean> displayApps, List<AppBean> moreApps);
}
