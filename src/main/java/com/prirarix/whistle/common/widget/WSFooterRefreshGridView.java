/*
 * A header-and-footer grid that adds a loading footer and asks a FooterLoadingListener for more
 * items when scrolling stops at the last position. The view is its own scroll listener. On an idle
 * stop at the end it shows the progress bar and calls onLoadMore only if loadingState, checked
 * under loadingLock, is not already LOADING_STATE_START; when canLoadMore is false it may show a
 * short no-more toast instead. A global layout listener hides the footer when all items fit on
 * screen and nothing more can be loaded, and tapping the footer also calls onLoadMore while
 * loading more is on.
 */
package com.prirarix.whistle.common.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.AbsListView;

import com.prirarix.baselib.widget.AnanProgressBar;
import com.prirarix.whistle.R;

import app.widget.BottomToast;

public class WSFooterRefreshGridView extends GridViewWithHeaderAndFooter implements AbsListView.OnScrollListener {
    public Context context;
    public FooterLoadingListener footerLoadingListener;
    public static final int INITIAL_POSITION = 0;
    public Object loadingLock = new Object();
    /**
     * Starts as LOADING_STATE_FINISH so the first stop at the end can trigger a load; this class
     * only ever sets it to LOADING_STATE_START.
     */
    public WSFooterRefreshGridView.LoadingState loadingState = WSFooterRefreshGridView.LoadingState.LOADING_STATE_FINISH;
    public boolean canLoadMore;
    public View footerView;
    public BottomToast toast;

    public WSFooterRefreshGridView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        this.initFooterView(context);
        this.setOnScrollListener(this);
    }

    public WSFooterRefreshGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        this.initFooterView(context);
        this.setOnScrollListener(this);
    }

    public AnanProgressBar loadingProgressBar;

    public final View initFooterView(Context context) {
        // Inflated with a null parent, so the layout root's own layout params are not applied.
        footerView = LayoutInflater.from(context).inflate(R.layout.inflate_gift_shop_footer_loading, null);
        loadingProgressBar = (AnanProgressBar) footerView.findViewById(R.id.bar_loading);
        loadingProgressBar.setHintText(R.string.loading_wait);
        loadingProgressBar.setAnimImageVisibility(View.VISIBLE);
        // The progress bar stays hidden until the first end-of-list load request shows it.
        loadingProgressBar.setVisibility(View.GONE);
        this.addFooterView(footerView);
        this.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if (getAdapter() == null) return;
                if (FooterStyle.EMPTY == null || FooterStyle.SHOW_TOAST == null) {
                    if (getFooterViewCount() > 0 && footerView != null) {
                        footerView.setVisibility(View.GONE);
                        return;
                    }
                }
                // With the first and last positions both on screen the grid cannot scroll, so the
                // footer is hidden when nothing more can be loaded.
                if (getFirstVisiblePosition() == 0 && getLastVisiblePosition() == getCount() - 1) {
                    if (!canLoadMore && getFooterViewCount() > 0 && footerView != null) {
                        footerView.setVisibility(View.GONE);
                    }
                }
            }
        });
        return footerView;
    }

    @Override
    @Deprecated
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (scrollState == OnScrollListener.SCROLL_STATE_IDLE) {
            // Only a stop with the last position on screen counts as reaching the end.
            if (view.getLastVisiblePosition() == view.getCount() - 1) {
                if (canLoadMore) {
                    if (footerLoadingListener != null) {
                        loadingProgressBar.setVisibility(VISIBLE);
                        loadingProgressBar.setHintText(R.string.loading_wait);
                        loadingProgressBar.setAnimImageVisibility(View.VISIBLE);
                        synchronized (loadingLock) {
                            // The lock and state check keep repeated idle stops from issuing a
                            // second request while one is marked as running.
                            if (loadingState != WSFooterRefreshGridView.LoadingState.LOADING_STATE_START) {
                                loadingState = WSFooterRefreshGridView.LoadingState.LOADING_STATE_START;
                                footerLoadingListener.onLoadMore();
                            }
                        }
                    }

                } else {

                    // The toast is limited to grids scrolled past the first position, so a short
                    // list that fits on screen stays quiet.
                    if (FooterStyle.SHOW_TOAST == null && getFirstVisiblePosition() > 0) {

                        // Cancelling the previous toast keeps repeated stops from stacking several
                        // toasts.
                        if (toast != null) toast.cancel();
                        toast = BottomToast.prepare(context.getString(R.string.no_more), BottomToast.LENGTH_SHORT);
                        toast.show();
                    }
                }
            }
        }

    }

    public void setCanLoadMore(boolean canLoadMore) {
        this.canLoadMore = canLoadMore;
        // Turning loading off removes the click handler and disables the footer, so taps on it do
        // nothing.
        if (!canLoadMore) {
            if (footerView != null) {
                footerView.setOnClickListener(null);
                footerView.setEnabled(false);
            }
        } else {
            footerView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (footerLoadingListener != null) {
                        footerLoadingListener.onLoadMore();
                    }
                }
            });
        }
    }

    public void setOnFooterLoadingListener(WSFooterRefreshGridView.FooterLoadingListener listener) {
        // Registering a listener turns loading more on, so a caller that wants it off must call
        // setCanLoadMore(false) afterwards.
        setCanLoadMore(true);
        this.footerLoadingListener = listener;
    }

    public interface FooterLoadingListener {
        void onLoadMore();
    }

    public static enum FooterStyle {
        SHOW_FOOTER_VIEW, EMPTY, SHOW_TOAST
    }

    public static enum LoadingState {
        LOADING_STATE_START, LOADING_STATE_FINISH
    }
}
