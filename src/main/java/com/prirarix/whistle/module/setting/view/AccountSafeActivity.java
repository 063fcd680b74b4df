/*
 * Declares an empty swipe-back settings screen with no behavior of its own.
 */
package com.prirarix.whistle.module.setting.view;

import com.prirarix.whistle.common.app.SwipeBackActivity;

import app.page.BasePresenter;

public class AccountSafeActivity extends SwipeBackActivity<Object, BasePresenter<Object>> {

}
