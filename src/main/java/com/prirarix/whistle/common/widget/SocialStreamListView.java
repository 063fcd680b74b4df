/*
 * A ListView that registers itself as its own scroll listener, so it can pause the shared image
 * loader during flings, resume it otherwise, and refresh its SubscriptionAdapter when scrolling
 * stops. A listener passed to setOnScrollListener is stored in scrollListener and gets each scroll
 * callback before this view's own handling. onScroll records the visible range, and
 * onScrollStateChanged runs handleScrollState. handleScrollState needs a SubscriptionAdapter,
 * either set directly or wrapped in a HeaderViewListAdapter.
 */
package com.prirarix.whistle.common.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.AbsListView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.prirarix.whistle.common.utils.imageloader.ImageLoaderUtils;

import app.notice.ui.SubscriptionAdapter;
import app.notice.util.AppLogger;

public class SocialStreamListView extends ListView implements AbsListView.OnScrollListener {
    /**
     * Receives the forwarded scroll callbacks; the overridden setOnScrollListener writes here
     * instead of replacing this view as the real listener.
     */
    public AbsListView.OnScrollListener scrollListener = null;
    public int firstVisibleItem = 0;
    /**
     * Holds 8 until the first onScroll call replaces it.
     */
    public int visibleItemCount = 8;
    public int scrollState = -1;

    public SocialStreamListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initFlingListener();

    }

    public SocialStreamListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initFlingListener();
    }

    private void initFlingListener() {
        AppLogger.debug("SocialStreamListView", "initFlingListener  enter");
        // Calls super directly because the overridden setOnScrollListener only stores the
        // listener; without this the list would never call back into this view.
        super.setOnScrollListener(this);
        AppLogger.debug("SocialStreamListView", "initFlingListener  leave");
        setItemsCanFocus(true);
    }

    /**
     * 屏幕当前展示出来的view range 
     * 
     * @param firstVisibleItem
     * @param visibleItemCount
     */
    public final void setVisibleRange(int firstVisibleItem, int visibleItemCount) {
        this.firstVisibleItem = firstVisibleItem;
        this.visibleItemCount = visibleItemCount;
    }

    /**
     * 判断滚动状态,以便实现图片停止滑动时才开启线程获取
     * SCROLL_STATE_FLING Constant Value: 2 (0x00000002) 
     * SCROLL_STATE_IDLE Constant Value: 0 (0x00000000)
     * SCROLL_STATE_TOUCH_SCROLL Constant Value: 1 (0x00000001)  
     * 
     * @param state
     */
    public final void handleScrollState(int state) {
        // ListView returns a HeaderViewListAdapter wrapper once headers or footers are added, so
        // the wrapped adapter is checked as well.
        ListAdapter listAdapter = getAdapter();
        SubscriptionAdapter subscriptionAdapter;
        if (listAdapter instanceof HeaderViewListAdapter) {
            HeaderViewListAdapter headerListAdapter = (HeaderViewListAdapter) listAdapter;
            ListAdapter wrappedAdapter = headerListAdapter.getWrappedAdapter();
            if (wrappedAdapter instanceof SubscriptionAdapter) {
                subscriptionAdapter = (SubscriptionAdapter) wrappedAdapter;
            } else {
                // A header wrapper around anything but a SubscriptionAdapter throws, whereas an
                // unwrapped unsupported adapter is only logged and the call returns.
                throw new RuntimeException("adapter type is wrong."
                        + " listAdapter is " + listAdapter.getClass().getCanonicalName()
                        + ", and WrappedAdapter is " + wrappedAdapter.getClass().getCanonicalName());
            }
        } else if (listAdapter instanceof SubscriptionAdapter) {
            subscriptionAdapter = (SubscriptionAdapter) listAdapter;
        } else {
            AppLogger.error("SocialStreamListView", "The type of this adapter is " + listAdapter.getClass().getCanonicalName()
                    + ", which is not supported in this class");
            return;
        }

        // Every state except fling resumes the loader, including touch scrolling, so images keep
        // loading while a finger drags the list.
        if (state == OnScrollListener.SCROLL_STATE_FLING) {
            //如果用户滑动的太快,暂停加载
            ImageLoaderUtils.pauseImageLoader();
        } else {
            ImageLoaderUtils.resumeImageLoader();
        }

        // Rebinding on idle lets the visible rows be redrawn once loading is no longer paused.
        if (state == OnScrollListener.SCROLL_STATE_IDLE) {
            //如果用户静止,则开始加载图片
            subscriptionAdapter.notifyDataSetChanged();
        } else if (state == OnScrollListener.SCROLL_STATE_FLING || state == OnScrollListener.SCROLL_STATE_TOUCH_SCROLL) {
            //用户滑动太快或手指停在屏幕上移动时,不加载

        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if (scrollListener != null) {
            scrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
        }

        // Keeps the public firstVisibleItem and visibleItemCount fields current for code that
        // reads them.
        setVisibleRange(firstVisibleItem, visibleItemCount);
        this.scrollState = totalItemCount;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (scrollListener != null) {
            scrollListener.onScrollStateChanged(view, scrollState);
        }
        // The outside listener has already been told before the image loader is paused or resumed
        // here.
        handleScrollState(scrollState);
        AppLogger.debug("mq", "SocialListView, scroll state change " + scrollState);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return super.onTouchEvent(ev);
    }

    @Override
    public void setOnScrollListener(AbsListView.OnScrollListener l) {
        this.scrollListener = l;
    }

}
