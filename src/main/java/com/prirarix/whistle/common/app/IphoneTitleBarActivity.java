/*
 * Title-bar activity base that exposes the application object to subclasses, set before
 * super.onCreate so initialization run by the parent already sees it.
 */
package com.prirarix.whistle.common.app;

import android.os.Bundle;

import com.prirarix.baselib.view.TitleBarActivity;

import app.page.SimplePresenter;

public class IphoneTitleBarActivity<V, T extends SimplePresenter<V>>  extends TitleBarActivity<V, T>{
    public WhistleApplication application;
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        application = (WhistleApplication) getApplicationContext();
        super.onCreate(savedInstanceState);
    }
}
