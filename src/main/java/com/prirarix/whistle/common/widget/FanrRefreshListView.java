/*
 * Adds pull-to-refresh and paged loading to SwipeMenuListView. The header is a view inside
 * headerPanel whose layout height follows touch moves and setHeaderState, using the STATE_
 * constants. The footer is an AnanProgressBar whose visibility and hint updateFooter works out
 * from loadMoreListener, the row count, loadingMore, noMore and noMoreHandler. The list is its own
 * scroll listener, which it uses to trigger loading and to pause images, and it forwards each
 * event to the owner's listener. The owner must end each load with setPullRefreshing(false),
 * finishLoadMore or setNoMoreState, because nothing here ends it on its own.
 */
package com.prirarix.whistle.common.widget;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.prirarix.baselib.widget.AnanProgressBar;
import com.prirarix.whistle.R;
import com.prirarix.whistle.common.utils.imageloader.ImageLoaderUtils;
import com.prirarix.whistle.common.widget.swipemenu.SwipeMenuListView;

import app.notice.ui.BaseListAdapter2;

/**
 * Swipe-menu list with a pull-down refresh header and a load-more footer. Pulling the list down
 * past the header height and releasing calls the pull refresh listener; reaching the last row
 * calls the load-more listener until the owner reports that there is no more.
 *
 * The refresh header is the list's first header view; item click positions are given without it,
 * so position 0 is the first row below it.
 */
public class FanrRefreshListView extends SwipeMenuListView implements AbsListView.OnScrollListener {
    /**
     * IDLE is collapsed, PULL is shorter than headerHeight, RELEASE is at or past it, and
     * REFRESHING is held open at headerHeight with the spinner.
     */
    public static final int STATE_IDLE = 0;
    public static final int STATE_PULL = 1;
    public static final int STATE_RELEASE = 2;
    public static final int STATE_REFRESHING = 3;

    public LinearLayout headerPanel;
    public View headerView;
    public TextView headerText;
    public ProgressBar headerProgress;
    /** Height at which releasing the pull starts a refresh; the header's natural height. */
    public int headerHeight;
    public int headerState = STATE_IDLE;
    /**
     * A raw screen Y, because the list content moves under the finger while the header grows.
     */
    public float lastY;
    /** Whether the current gesture has pulled the header. */
    public boolean pullConsumed;

    public AnanProgressBar footerPanel;

    public boolean pullRefreshEnable = true;
    public SwipeRefreshLayout.OnRefreshListener pullRefreshListener;
    public OnLoadMoreListener loadMoreListener;
    /**
     * True from startLoadMore until finishLoadMore, setNoMoreState, resetLoadMore or reset, so the
     * next page is never asked for twice.
     */
    public boolean loadingMore;
    public boolean noMore;
    public NoMoreHandler noMoreHandler = NoMoreHandler.NO_MORE_LOAD_SHOW_FOOTER_VIEW;
    /** Whether image loading pauses while the list flings. */
    public boolean canPause = true;
    /**
     * The owner's scroll listener; the list keeps the real listener slot for itself and forwards
     * to this one.
     */
    public OnScrollListener userScrollListener;

    public FanrRefreshListView(Context context) {
        super(context);
        init(context);
    }

    public FanrRefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public FanrRefreshListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    public final void init(Context context) {
        // Rows draw no divider unless the owner sets one, or the adapter draws its own.
        setDivider(null);
        headerPanel = new LinearLayout(context);
        headerView = LayoutInflater.from(context).inflate(R.layout.refresh_header, headerPanel, false);
        headerText = (TextView) headerView.findViewById(R.id.pull_to_refresh_text);
        headerProgress = (ProgressBar) headerView.findViewById(R.id.pull_to_refresh_progress);
        // Measured unbounded before it is added, so headerHeight is the header's natural height
        // even though it is then shown at 0.
        headerView.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        headerHeight = headerView.getMeasuredHeight();
        // Height 0 hides the header at the start; setHeaderVisibleHeight later changes this same
        // layout height.
        headerPanel.addView(headerView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0));
        // The header is not selectable, and it takes list position 0, which setOnItemClickListener
        // makes up for.
        addHeaderView(headerPanel, null, false);

        footerPanel = new AnanProgressBar(context);
        footerPanel.setTopDividerVisible(false);
        footerPanel.setHintText(R.string.pull_up_more);
        footerPanel.setVisibility(GONE);
        // The bar sits in a container, so setting the bar to GONE collapses the row while the
        // footer view stays in the list.
        LinearLayout footerContainer = new LinearLayout(context);
        footerContainer.addView(footerPanel, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        addFooterView(footerContainer, null, false);
        // A tap on the footer asks for the next page, under the same checks as reaching the end of
        // the list.
        footerPanel.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                startLoadMore();
            }
        });

        // Calls super because this class's override only stores the owner's listener.
        super.setOnScrollListener(this);
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        // Taking the observer off contentAdapter before super.setAdapter runs keeps it registered
        // on one adapter at a time.
        if (contentAdapter != null) contentAdapter.unregisterDataSetObserver(footerObserver);
        super.setAdapter(adapter);
        if (adapter != null) adapter.registerDataSetObserver(footerObserver);
        // Runs at once so the footer matches the new rows; it is hidden, for example, for an empty
        // or null adapter.
        updateFooter();
    }

    /** Keeps the footer in step with the row count. */
    public final DataSetObserver footerObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            updateFooter();
        }

        @Override
        public void onInvalidated() {
            updateFooter();
        }
    };

    public AnanProgressBar getFooterPanel() {
        return footerPanel;
    }

    @Override
    public void setOnScrollListener(OnScrollListener listener) {
        // The list keeps its own scroll listener for load-more and forwards to this one.
        userScrollListener = listener;
    }

    @Override
    public void setOnItemClickListener(final OnItemClickListener listener) {
        if (listener == null) {
            super.setOnItemClickListener(null);
            return;
        }
        // The list's positions count the refresh header, so list position 1 is reported as 0; the
        // header is not selectable and never reaches the listener.
        super.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Leaves out the refresh header so positions match the adapter's.
                listener.onItemClick(parent, view, position - 1, id);
            }
        });
    }

    public void setCanPause(boolean canPause) {
        this.canPause = canPause;
    }

    public void setOnPullRefreshListener(SwipeRefreshLayout.OnRefreshListener listener) {
        this.pullRefreshListener = listener;
    }

    public void setOnLoadMoreListener(OnLoadMoreListener listener) {
        this.loadMoreListener = listener;
        // The footer can appear only once a listener exists, so it is updated here.
        updateFooter();
    }

    public void setPullRefreshEnable(boolean enable) {
        this.pullRefreshEnable = enable;
        // During a refresh the header stays open until setPullRefreshing(false) closes it.
        if (!enable && headerState != STATE_REFRESHING) {
            setHeaderState(STATE_IDLE);
        }
    }

    /** Shows the header spinning, or with false ends a refresh and hides the header. */
    public void setPullRefreshing(boolean refreshing) {
        // Sets the state directly and never calls the pull refresh listener; only a released pull
        // does that.
        setHeaderState(refreshing ? STATE_REFRESHING : STATE_IDLE);
    }

    /** Puts the list back at rest: no open menu, no refresh header, no load in progress. */
    public void reset() {
        closeMenu();
        setPullRefreshing(false);
        finishLoadMore();
    }

    /** Ends a load-more; the footer goes back to its idle hint. */
    public void finishLoadMore() {
        loadingMore = false;
        updateFooter();
    }

    /** Marks the end of the data; load-more stops until resetLoadMore. */
    public void setNoMoreState(NoMoreHandler handler) {
        // Clears loadingMore as well, so a load ended this way needs no finishLoadMore.
        noMore = true;
        noMoreHandler = handler;
        loadingMore = false;
        updateFooter();
    }

    /** Allows loading more again after setNoMoreState. */
    public void resetLoadMore() {
        noMore = false;
        loadingMore = false;
        updateFooter();
    }

    /**
     * Removes the row at position from the adapter's items, which must be a BaseListAdapter2, and
     * closes the open menu.
     */
    public void removeItem(int position) {
        closeMenu();
        // The position counts the adapter's rows without the refresh header, as click positions
        // do.
        BaseListAdapter2<?> adapter = (BaseListAdapter2<?>) contentAdapter;
        adapter.items.remove(position);
        adapter.notifyDataSetChanged();
    }

    public final void updateFooter() {
        boolean hasRows = contentAdapter != null && contentAdapter.getCount() > 0;
        // The footer is hidden when there is no listener, no rows, or no more data under
        // NO_MORE_LOAD_NOT_SHOW_FOOTER_VIEW; under NO_MORE_LOAD_SHOW_FOOTER_VIEW the end of the
        // data shows the no_more hint instead.
        if (loadMoreListener == null || !hasRows
                || (noMore && noMoreHandler == NoMoreHandler.NO_MORE_LOAD_NOT_SHOW_FOOTER_VIEW)) {
            footerPanel.setVisibility(GONE);
            return;
        }
        footerPanel.setVisibility(VISIBLE);
        // noMore takes precedence over loadingMore, which takes precedence over the idle hint.
        if (noMore) {
            footerPanel.setHintText(R.string.no_more);
        } else if (loadingMore) {
            footerPanel.setHintText(R.string.foot_loading_init_msg);
        } else {
            footerPanel.setHintText(R.string.pull_up_more);
        }
    }

    public final void startLoadMore() {
        // Nothing starts while a load runs, after the end of the data, or during a pull refresh,
        // so repeated scroll callbacks ask for one page only.
        if (loadMoreListener == null || loadingMore || noMore || headerState == STATE_REFRESHING) return;
        loadingMore = true;
        updateFooter();
        // The listener is captured now, so replacing it before the delay ends does not change
        // which one is called.
        final OnLoadMoreListener listener = loadMoreListener;
        // Posted, as this can run inside a layout pass and the listener usually changes the data.
        postDelayed(new Runnable() {
            @Override
            public void run() {
                listener.onLoadMore();
            }
        }, listener.delay);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (canPause) {
            // Images pause only during a fling and resume in any other state, including touch
            // scrolling; with canPause false the loader is left alone.
            if (scrollState == SCROLL_STATE_FLING) {
                ImageLoaderUtils.pauseImageLoader();
            } else {
                ImageLoaderUtils.resumeImageLoader();
            }
        }
        if (userScrollListener != null) userScrollListener.onScrollStateChanged(view, scrollState);
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if (contentAdapter != null && contentAdapter.getCount() > 0) {
            // The footer row is the last item; once it scrolls into view the next page is asked for.
            if (firstVisibleItem + visibleItemCount >= totalItemCount) {
                // totalItemCount includes the header and the footer, so 20 rows give 22; with the
                // first visible item at 15 and 7 items visible, 15 + 7 reaches 22 and a load
                // starts.
                startLoadMore();
            }
        }
        if (userScrollListener != null) {
            userScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
        }
    }

    public final int getHeaderVisibleHeight() {
        return headerView.getLayoutParams().height;
    }

    public final void setHeaderVisibleHeight(int height) {
        // Clamped at 0, so pushing the header up past closed leaves it collapsed rather than
        // negative.
        headerView.getLayoutParams().height = Math.max(0, height);
        headerView.requestLayout();
    }

    public final void setHeaderState(int state) {
        headerState = state;
        switch (state) {
            case STATE_IDLE:
                // IDLE collapses the header, while PULL and RELEASE leave the height to the finger
                // and change only the text.
                setHeaderVisibleHeight(0);
                headerProgress.setVisibility(GONE);
                break;
            case STATE_PULL:
                headerProgress.setVisibility(GONE);
                headerText.setText(R.string.drop_down_to_refresh);
                break;
            case STATE_RELEASE:
                headerProgress.setVisibility(GONE);
                headerText.setText(R.string.release_to_refresh);
                break;
            case STATE_REFRESHING:
                // A refresh holds the header at exactly headerHeight, wherever the release left
                // it.
                setHeaderVisibleHeight(headerHeight);
                headerProgress.setVisibility(VISIBLE);
                headerText.setText(R.string.refreshing);
                break;
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            // Recorded during dispatch so every gesture starts from its own touch-down Y, even
            // when onTouchEvent does not receive the ACTION_DOWN.
            lastY = ev.getRawY();
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Pulling is off during a refresh and while isSwiping() or closingTouch holds, so those
        // gestures go to SwipeMenuListView.
        boolean pulling = pullRefreshEnable && headerState != STATE_REFRESHING && !isSwiping() && !closingTouch;
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                float dy = ev.getRawY() - lastY;
                lastY = ev.getRawY();
                // The header moves only while the top row is in view. A downward move opens it,
                // and once it is open it also follows upward moves.
                if (pulling && getFirstVisiblePosition() == 0 && (getHeaderVisibleHeight() > 0 || dy > 0)) {
                    // The header follows the finger at half its speed.
                    setHeaderVisibleHeight(getHeaderVisibleHeight() + (int) (dy / 2));
                    if (getHeaderVisibleHeight() > 0) {
                        // With headerHeight 120 the finger must travel 240 px down to reach
                        // RELEASE, because the header moves at half speed.
                        setHeaderState(getHeaderVisibleHeight() >= headerHeight ? STATE_RELEASE : STATE_PULL);
                        // Keeps the list at its top, so the rows move down with the growing header
                        // instead of scrolling.
                        setSelection(0);
                        pullConsumed = true;
                        return true;
                    }
                    // Once the header is pushed back to closed, the state is set directly without
                    // setHeaderState, and the move falls through so the list scrolls.
                    headerState = STATE_IDLE;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (pulling && getHeaderVisibleHeight() > 0) {
                    // Only a lift in RELEASE starts a refresh; a cancel, or a lift short of
                    // headerHeight, collapses the header.
                    if (headerState == STATE_RELEASE && ev.getActionMasked() == MotionEvent.ACTION_UP) {
                        setHeaderState(STATE_REFRESHING);
                        if (pullRefreshListener != null) pullRefreshListener.onRefresh();
                    } else {
                        setHeaderState(STATE_IDLE);
                    }
                }
                if (pullConsumed) {
                    // The list saw no move of this gesture, so it must not take it for a tap.
                    pullConsumed = false;
                    // A copy of the event changed to ACTION_CANCEL lets the base list clear its
                    // touch state; it is recycled because obtain created it.
                    MotionEvent cancel = MotionEvent.obtain(ev);
                    cancel.setAction(MotionEvent.ACTION_CANCEL);
                    super.onTouchEvent(cancel);
                    cancel.recycle();
                    return true;
                }
                break;
        }
        return super.onTouchEvent(ev);
    }

    /**
     * What the footer shows once there is no more to load.
     */
    public enum NoMoreHandler {
        NO_MORE_LOAD_SHOW_FOOTER_VIEW, NO_MORE_LOAD_NOT_SHOW_FOOTER_VIEW
    }

    /**
     * Asked for the next page when the list reaches its end. A delay in milliseconds, when given,
     * is waited before onLoadMore is called.
     */
    public abstract static class OnLoadMoreListener {
        /**
         * Milliseconds given to postDelayed before onLoadMore runs; the no-argument constructor
         * leaves it at 0.
         */
        public int delay;

        public OnLoadMoreListener() {
        }

        public OnLoadMoreListener(int delay) {
            this.delay = delay;
        }

        public abstract void onLoadMore();
    }
}
