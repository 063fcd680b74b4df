package com.prirarix.whistle.common.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;

import com.prirarix.whistle.common.utils.imageloader.ImageLoaderUtils;

import app.notice.ui.SocialStreamAdapter;
import app.notice.ui.SubscriptionAdapter;
import app.notice.util.AppLogger;

public class SocialStreamGridView extends GridView implements AbsListView.OnScrollListener {

    public OnScrollListener externalScrollListener = null;
    public int firstVisibleItem = 0;
    public int visibleItemCount = 8;

    public SocialStreamGridView(Context context, AttributeSet attrs) {
        super(context, attrs);

        AppLogger.debug("AnanGridView", "initFlingListener  enter");
        super.setOnScrollListener(this);
        AppLogger.debug("AnanGridView", "initFlingListener  leave");
    }

    public SocialStreamGridView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        AppLogger.debug("AnanGridView", "initFlingListener  enter");
        super.setOnScrollListener(this);
        AppLogger.debug("AnanGridView", "initFlingListener  leave");
    }

    public final void updateVisibleRange(int firstVisibleItem, int visibleCount) {
        this.firstVisibleItem = firstVisibleItem;
        this.visibleItemCount = visibleCount;
    }

    public final void applyScrollState(int scrollState) {
        BaseAdapter adapter = null;
        ListAdapter listAdapter = getAdapter();
        if (listAdapter instanceof HeaderViewListAdapter) {
            final ListAdapter wrappedAdapter = ((HeaderViewListAdapter) listAdapter).getWrappedAdapter();
            if (wrappedAdapter instanceof SubscriptionAdapter) {
                adapter = (SubscriptionAdapter) wrappedAdapter;
            } else {
                throw new RuntimeException("adapter type is wrong. "
                        + "listAdapter is " + listAdapter.getClass().getCanonicalName()
                        + ", and WrappedAdapter is " + wrappedAdapter.getClass().getCanonicalName());
            }
        } else if (listAdapter instanceof SubscriptionAdapter) {
            adapter = (SubscriptionAdapter) listAdapter;
        } else if (listAdapter instanceof SocialStreamAdapter) {
            adapter = (SocialStreamAdapter) listAdapter;
        } else {
            AppLogger.error("AnanGridView", "The type of this adapter is "
                    + listAdapter.getClass().getCanonicalName() + ", which is not supported in this class");
            return;
        }

        boolean flinging = scrollState == OnScrollListener.SCROLL_STATE_FLING;
        if (flinging) {
            ImageLoaderUtils.pauseImageLoader();
        } else {
            ImageLoaderUtils.resumeImageLoader();
        }
        if (scrollState == SCROLL_STATE_IDLE) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if (externalScrollListener != null) {
            externalScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
        }
        updateVisibleRange(firstVisibleItem, visibleItemCount);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (externalScrollListener != null) {
            externalScrollListener.onScrollStateChanged(view, scrollState);
        }
        applyScrollState(scrollState);
    }

    /**
     * Only the Scroll listener registered via this method can be called
     */
    @Override
    public void setOnScrollListener(OnScrollListener l) {
        externalScrollListener = l;
    }
}
