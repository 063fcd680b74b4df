/*
 * Lets the user close an activity by dragging its whole content to the right from the left screen
 * edge. attachToActivity moves the decor view's first child into this FrameLayout and puts the
 * layout in its place. Touch events then go to a ViewDragHelper, whose DragCallback accepts only
 * drags of that content that began at the left edge. Each new position becomes scrollPercent; the
 * listener hears of edge touches, of crossing SCROLL_THRESHOLD and of drag state changes, and
 * reaching the full width finishes the activity.
 */
package com.prirarix.baselib.swipeback;

import android.app.Activity;
import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.customview.widget.ViewDragHelper;

/**
 * Wraps an activity's content so that dragging it from the left edge past the threshold closes
 * the activity.
 */
public class SwipeBackLayout extends FrameLayout {
    public static final float SCROLL_THRESHOLD = 0.3f;

    public interface SwipeListener {
        void onScrollStateChange(int state, float scrollPercent);

        void onEdgeTouch(int edgeFlag);

        void onScrollOverThreshold();
    }

    public final ViewDragHelper dragHelper;
    public Activity activity;
    public View contentView;
    public SwipeListener swipeListener;
    public float scrollPercent;
    /**
     * Set once crossing the threshold has been reported, and cleared on each new edge touch, so
     * the listener hears of it once per gesture.
     */
    public boolean overThreshold;

    public SwipeBackLayout(Context context) {
        super(context);
        dragHelper = ViewDragHelper.create(this, new DragCallback());
        dragHelper.setEdgeTrackingEnabled(ViewDragHelper.EDGE_LEFT);
    }

    public void setSwipeBackListener(SwipeListener listener) {
        this.swipeListener = listener;
    }

    public void attachToActivity(Activity activity) {
        this.activity = activity;
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        View child = decor.getChildAt(0);
        // The child must leave the decor before it is added here, because a view can have only one
        // parent.
        decor.removeView(child);
        addView(child);
        contentView = child;
        decor.addView(this);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        return dragHelper.shouldInterceptTouchEvent(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        dragHelper.processTouchEvent(event);
        // Returning true keeps the move and up events coming to the drag helper.
        return true;
    }

    @Override
    public void computeScroll() {
        if (dragHelper.continueSettling(true)) {
            // After release, settling runs frame by frame: each frame moves the content on and
            // asks for another frame until settling ends.
            postInvalidateOnAnimation();
        }
    }

    public class DragCallback extends ViewDragHelper.Callback {
        @Override
        public boolean tryCaptureView(View child, int pointerId) {
            return child == contentView && dragHelper.isEdgeTouched(ViewDragHelper.EDGE_LEFT, pointerId);
        }

        @Override
        public void onEdgeTouched(int edgeFlags, int pointerId) {
            overThreshold = false;
            if (swipeListener != null) {
                swipeListener.onEdgeTouch(edgeFlags);
            }
        }

        @Override
        public int getViewHorizontalDragRange(View child) {
            return getWidth();
        }

        @Override
        public int clampViewPositionHorizontal(View child, int left, int dx) {
            // Keeps the content between its resting place and one full width to the right, so it
            // never moves left.
            return Math.min(Math.max(left, 0), getWidth());
        }

        @Override
        public void onViewPositionChanged(View changedView, int left, int top, int dx, int dy) {
            scrollPercent = (float) left / getWidth();
            if (scrollPercent >= SCROLL_THRESHOLD && !overThreshold) {
                overThreshold = true;
                if (swipeListener != null) {
                    swipeListener.onScrollOverThreshold();
                }
            }
            // For example, at width 1000, left 300 gives 0.3 and the threshold call, and left 1000
            // gives 1, which finishes the activity with no closing animation.
            if (scrollPercent >= 1 && activity != null && !activity.isFinishing()) {
                activity.finish();
                activity.overridePendingTransition(0, 0);
            }
        }

        @Override
        public void onViewReleased(View releasedChild, float xvel, float yvel) {
            // For example, at width 1000, a release at 250 while moving left goes back to 0. A
            // release at 350, or at 100 while moving right, slides out to 1000, and
            // onViewPositionChanged then finishes the activity.
            int left = xvel > 0 || scrollPercent > SCROLL_THRESHOLD ? getWidth() : 0;
            dragHelper.settleCapturedViewAt(left, 0);
            invalidate();
        }

        @Override
        public void onViewDragStateChanged(int state) {
            if (swipeListener != null) {
                swipeListener.onScrollStateChange(state, scrollPercent);
            }
        }
    }
}
