/*
 * ViewPager whose swiping can be switched off through the scrollable flag while leaving page
 * changes from code to the pager.
 */
package com.prirarix.whistle.common.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

/**
 * 可以将ViewPager禁用，不再与用户滑动交互的ViewPager。
 */
public class AnanViewPager extends ViewPager {

    /**
     * ViewPager默认是可以滑动的
     */
    public boolean scrollable = true;

    public AnanViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Only move events are kept from interception when disabled, so down and up events still
        // pass through the pager's normal handling.
        if (ev.getAction() == MotionEvent.ACTION_MOVE && !scrollable) {
            return false;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Returning false means the disabled pager does not claim the gesture at all.
        if (!scrollable) {
            return false;
        }
        return super.onTouchEvent(ev);
    }

    /**
     * 设置ViewPager是否可以滑动
     */
    public void setScrollable(boolean scrollable) {
        this.scrollable = scrollable;
    }

}
