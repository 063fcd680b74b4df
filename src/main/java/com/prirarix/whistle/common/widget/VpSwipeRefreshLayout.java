/*
 * A SwipeRefreshLayout that stops intercepting a gesture once it turns horizontal, so children
 * that scroll sideways keep the drag instead of it starting a pull to refresh. ACTION_DOWN saves
 * the start point. Once a move passes the touch slop and is mostly sideways, isHorizontalDrag is
 * set and stays set until the next down, up or cancel.
 */
package com.prirarix.whistle.common.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

public class VpSwipeRefreshLayout extends SwipeRefreshLayout {
    public float downY;
    public float downX;
    public final int touchSlop;
    public boolean isHorizontalDrag;

    public VpSwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        ViewConfiguration config = ViewConfiguration.get(context);
        touchSlop = config.getScaledTouchSlop();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                downX = ev.getX();
                isHorizontalDrag = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (isHorizontalDrag) {
                    return false;
                }
                float moveY = ev.getY();
                float moveX = ev.getX();
                float diffX = Math.abs(moveX - downX);
                float diffY = Math.abs(moveY - downY);
                // Example: with a slop of 16 px, a move of 20 px across and 5 px down counts as
                // horizontal, while 20 across and 25 down falls through to the normal refresh
                // check.
                if (diffX > touchSlop && diffX > diffY) {
                    isHorizontalDrag = true;
                    return false;
                }
                break;
            case MotionEvent.ACTION_UP:
                isHorizontalDrag = false;
                break;
            case MotionEvent.ACTION_CANCEL:
                isHorizontalDrag = false;
                break;
            default:
                break;
        }
        return super.onInterceptTouchEvent(ev);
    }
}
