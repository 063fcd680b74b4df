/*
 * ScrollView that forwards each scroll change to one optional listener and always reports itself
 * vertically scrollable. It also holds pull-to-refresh settings: a stretch ratio limited to a
 * range, collected refresh listeners, and a loading layout filled with a rotating 106dp spinner.
 * Touch interception and handling go straight to ScrollView.
 */
package com.prirarix.whistle.common.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.prirarix.whistle.R;

import app.notice.util.UiUtils;

import java.util.ArrayList;
import java.util.List;

public class AnanPullScrollView extends ScrollView {

    public enum StrechState {
        INVALID,
        START,
        FINISH
    }

    public enum RefreshState {
        Loading,
        NotLoading,
    }

    public float touchStartY = -10000;
    public float touchStartX = -10000;
    /**
     * setStrechRatio accepts values only from 0.1 to 10.
     */
    public float strechRatio = 1f;

    public boolean enableScroll = true;

    public StrechState strechState = StrechState.FINISH;

    public LinearLayout loadingLayout;

    public List<Object> tags = new ArrayList<>();

    public List<OnRefreshListener> refreshListeners = new ArrayList<>();

    public OnScrollChangedListener scrollChangedListener;

    public interface OnScrollChangedListener {
        void onScrollChanged(int l, int t, int oldl, int oldt);
    }

    public void setOnScrollChangedListener(OnScrollChangedListener listener) {
        this.scrollChangedListener = listener;
    }

    /**
     * Declares no methods; registered listeners are only collected in refreshListeners.
     */
    public interface OnRefreshListener {
    }

    public AnanPullScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AnanPullScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return super.onInterceptTouchEvent(ev);
    }

    public float pullOffset = 0;

    @Override
    public void onScrollChanged(int l, int t, int oldl, int oldt) {
        // The listener is called after ScrollView's own handling, with the new offsets and the
        // previous ones.
        super.onScrollChanged(l, t, oldl, oldt);
        if (scrollChangedListener != null) {
            scrollChangedListener.onScrollChanged(l, t, oldl, oldt);
        }
    }

    /**
     * Reports scrollable in both directions even at the top or bottom edge, so a caller asking
     * this view never sees it at an edge.
     */
    @Override
    public boolean canScrollVertically(int direction) {
        return true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return super.onTouchEvent(ev);
    }

    public void setEnableScroll(boolean enableScroll) {
        this.enableScroll = enableScroll;
    }

    /**
     * Each non-null call adds one more spinner image to the given layout and hides that layout. A
     * null argument just clears the reference.
     */
    public void setLoadingLayout(LinearLayout loadingLayout) {
        this.loadingLayout = loadingLayout;
        if (loadingLayout != null) {
            ImageView imageView = new ImageView(getContext());
            ViewGroup.LayoutParams params = new FrameLayout.LayoutParams(UiUtils.dpToPx(106, getContext()),
                    UiUtils.dpToPx(106, getContext()));
            imageView.setLayoutParams(params);
            imageView.setImageResource(R.drawable.head_photo_loading);
            Animation rotateAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.home_page_loading_ratation);
            imageView.setAnimation(rotateAnimation);
            this.loadingLayout.addView(imageView);
            this.loadingLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Appends rather than replaces, so repeated calls keep every listener, duplicates included;
     * null is ignored.
     */
    public void setOnRefreshListener(OnRefreshListener listener) {
        if (listener != null) {
            refreshListeners.add(listener);
        }
    }

    /**
     * Out-of-range values are dropped and the previous ratio kept, e.g. 20f or 0.05f leave it
     * unchanged, while 0.1f and 10f are accepted.
     */
    public void setStrechRatio(float strechRatio) {
        if ((strechRatio > 10f) || (strechRatio < 0.1)) {
            return;
        }
        this.strechRatio = strechRatio;
    }

}
