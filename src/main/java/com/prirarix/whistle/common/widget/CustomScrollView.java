/*
 * ScrollView that drives the collapsible top panel of NoticeDetailActivity from scroll changes.
 * The registered listener is cast to that activity, whose lastScrollY field holds the baseline
 * position. The difference between that baseline and the new position decides whether to show the
 * panel through showTopPanel or hide it through createTopPanelAnimator(true).
 */
package com.prirarix.whistle.common.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

import com.prirarix.whistle.module.notice.view.NoticeDetailActivity;

import app.notice.util.CommonUtils;
import app.notice.util.AppLogger;

public class CustomScrollView extends ScrollView {

    public ScrollListener scrollListener;

    public CustomScrollView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CustomScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (scrollListener != null) {
            // Any listener that is not a NoticeDetailActivity throws ClassCastException here.
            NoticeDetailActivity activity = (NoticeDetailActivity) scrollListener;
            // -1 is treated as no baseline; the current position becomes the baseline, giving a
            // difference of 0.
            if (activity.lastScrollY == -1) {
                activity.lastScrollY = t;
            }
            // Positive when the content moved back toward the top.
            int dif = activity.lastScrollY - t;
            if (activity.scrollView.getScrollY() == 0) {
                if (activity.isTopPanelMoved()) {
                    // The threshold is negative, so any positive difference passes.
                    if (dif > 0 && dif >= CommonUtils.dpToPx(activity, -36.0F)) {
                        activity.showTopPanel();
                    }
                } else if (activity.topPanel.getTranslationY() <= CommonUtils.dpToPx(activity, -36.0F)) {
                    activity.showTopPanel();
                }
            }
            // 滑动距离超过阈值时，根据方向显示或隐藏头部
            if (Math.abs(dif) > CommonUtils.dpToPx(activity, 36.0F)) {
                // The baseline moves only after a jump beyond 36dp, so small moves add up. At
                // density 3 the limit is 108px: going from 500 to 380 gives 120, shows a hidden
                // panel and sets the baseline to 380.
                activity.lastScrollY = t;
                if (activity.isTopPanelMoved()) {
                    return;
                }
                if (dif > 0) {
                    // An upward scroll shows the panel only when it is translated up, that is,
                    // hidden.
                    if (!(activity.topPanel.getTranslationY() < 0.0F)) {
                        return;
                    }
                    activity.showTopPanel();
                } else {
                    if (activity.topPanel.getTranslationY() < 0.0F) {
                        return;
                    }
                    // A downward scroll hides a panel that is not already translated up.
                    activity.createTopPanelAnimator(true).start();
                }
            }
            AppLogger.debug("NoticeDetailActivity", "dif  : " + dif);
        }
    }

    /**
     * Declares no methods; it only marks the object passed to setOnScrollListener.
     */
    public interface ScrollListener {
    }

    public void setOnScrollListener(ScrollListener l) {
        this.scrollListener = l;
    }

    @Override
    public int computeVerticalScrollRange() {
        return super.computeVerticalScrollRange();
    }

}
