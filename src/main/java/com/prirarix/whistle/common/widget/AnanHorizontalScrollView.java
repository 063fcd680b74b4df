/*
 * Horizontal scroller placed inside a ViewPager: at the start of each touch it asks the nearest
 * ViewPager ancestor not to intercept, so horizontal drags scroll this view rather than turning
 * pages.
 */
package com.prirarix.whistle.common.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewParent;
import android.widget.HorizontalScrollView;

import androidx.viewpager.widget.ViewPager;

public class AnanHorizontalScrollView extends HorizontalScrollView {

    public AnanHorizontalScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AnanHorizontalScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Despite the parameter name, true is forwarded to requestDisallowInterceptTouchEvent and so
     * blocks interception. The walk stops at the first ViewPager ancestor, skipping views in
     * between.
     */
    private void setAllowParentInterceptTouch(boolean allow_intercept) {
        ViewParent v = this;

        // Walk up to the enclosing ViewPager
        do {
            v = v.getParent();
        } while (!(v instanceof ViewPager));
        v.requestDisallowInterceptTouchEvent(allow_intercept);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            setAllowParentInterceptTouch(true);
        }
        return super.onTouchEvent(ev);
    }
}
