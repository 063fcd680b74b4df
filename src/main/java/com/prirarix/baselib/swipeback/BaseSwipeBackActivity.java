/*
 * Adds swipe-to-close to the title bar activity. onCreate builds a SwipeBackHelper, which makes a
 * SwipeBackLayout for this activity. onPostCreate then has the helper attach that layout, after
 * the subclass's onCreate has set the content view it will wrap.
 */
package com.prirarix.baselib.swipeback;

import android.app.Activity;
import android.os.Bundle;

import com.prirarix.baselib.view.TitleBarActivity;

import app.page.SimplePresenter;

/**
 * Title bar activity that the user can close by swiping it to the right from the left edge.
 */
public class BaseSwipeBackActivity<V, T extends SimplePresenter<V>> extends TitleBarActivity<V, T> {
    public SwipeBackHelper swipeBackHelper;

    /**
     * Keeps the activity's swipe layout; it is attached once the content view exists.
     */
    public static class SwipeBackHelper {
        public final Activity activity;
        public final SwipeBackLayout swipeBackLayout;

        public SwipeBackHelper(Activity activity) {
            this.activity = activity;
            this.swipeBackLayout = new SwipeBackLayout(activity);
        }

        public void onPostCreate() {
            // This needs the content view already inside the window's decor view, which is why it
            // is called from onPostCreate and not from the constructor.
            swipeBackLayout.attachToActivity(activity);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        swipeBackHelper = new SwipeBackHelper(this);
    }

    @Override
    public void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        swipeBackHelper.onPostCreate();
    }
}
