/*
 * Makes ViewPager swiping switchable: while scrollable is false, both touch methods return false
 * without calling the pager's own handling. Touches then reach the children instead of turning
 * pages.
 */
package com.prirarix.whistle.common.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

public class ScrollableViewPager extends ViewPager {
    public boolean scrollable = true;

    public ScrollableViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        return scrollable && super.onInterceptTouchEvent(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return scrollable && super.onTouchEvent(event);
    }

    /**
     * Only touch handling is gated, so setCurrentItem still changes pages while scrolling is off.
     */
    public void setScrollable(boolean scrollable) {
        this.scrollable = scrollable;
    }
}
