/*
 * A null result from initPresenter is allowed and skips both steps. Otherwise the presenter sees
 * this activity as its view from init until onDestroy.
 */
package com.prirarix.baselib.view;

import android.os.Bundle;

import com.prirarix.baselib.permission.PermissionActivity;

import app.page.MvpPresenter;

/**
 * Activity with a presenter: initPresenter's result is attached to this activity as its view in
 * onCreate and detached in onDestroy.
 */
public abstract class BaseMvpActivity<V, T extends MvpPresenter<V>> extends PermissionActivity {
    public T mPresenter;

    public abstract T initPresenter();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mPresenter = initPresenter();
        if (mPresenter != null) {
            // The cast is unchecked because V is erased, so a subclass must itself be a V. init
            // runs after this line so that it can already use view.
            mPresenter.view = (V) this;
            mPresenter.init();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mPresenter != null) {
            mPresenter.view = null;
        }
    }
}
