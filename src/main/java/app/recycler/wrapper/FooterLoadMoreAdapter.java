/*
 * Wraps another RecyclerView adapter and, once footerView is set, appends one footer row after its
 * items. Inner positions pass through unchanged, because the footer only takes the slot after the
 * last inner item. Binding the footer drives paging for SystemMessagesActivity: it shows a no-more
 * hint, or shows a loading hint and schedules the next load. Grid and staggered layouts are made
 * to give the footer a full row.
 */
package app.recycler.wrapper;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import app.notice.listener.SystemMessagesCallback;
import app.notice.listener.SystemMessagesLoadMoreRunnable;
import app.notice.util.CommonUtils;
import com.prirarix.whistle.R;
import com.prirarix.whistle.module.notice.view.SystemMessagesActivity;
import app.recycler.ViewHolder;
import app.core.main.base.util.recycler.SpanSizeCallback;

public class FooterLoadMoreAdapter<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Footer rows are recognised by this view type, so the inner adapter must never return it from
     * getItemViewType.
     */
    public static final int TYPE_FOOTER = 0x7FFFFFFD;
    public View footerView;
    public RecyclerView.Adapter innerAdapter;
    public LoadMoreListener loadMoreListener;

    public FooterLoadMoreAdapter(RecyclerView.Adapter adapter) {
        innerAdapter = adapter;
    }

    public final boolean isFooterPosition(int position) {
        // With 10 inner items and a footer, position 10 is the footer; with no footer, no position
        // is.
        return footerView != null && position >= innerAdapter.getItemCount();
    }

    @Override
    public int getItemCount() {
        int footerCount = footerView != null ? 1 : 0;
        return footerCount + innerAdapter.getItemCount();
    }

    @Override
    public int getItemViewType(int position) {
        if (isFooterPosition(position)) {
            return TYPE_FOOTER;
        }
        return innerAdapter.getItemViewType(position);
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        // Grid span lookup: the footer takes the full span count, and other positions keep the
        // answer of the lookup passed in, or 1 if there is none.
        CommonUtils.setSpanSizeLookup(innerAdapter, recyclerView, new SpanSizeCallback() {
            @Override
            public int getSpanSize(GridLayoutManager gridLayoutManager, GridLayoutManager.SpanSizeLookup spanSizeLookup, int i2) {
                if (isFooterPosition(i2))
                    return gridLayoutManager.getSpanCount();
                if (spanSizeLookup != null)
                    return spanSizeLookup.getSpanSize(i2);
                return 1;
            }
        });
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_FOOTER) {
            if (footerView != null) {
                return new ViewHolder(parent.getContext(), footerView);
            }
            Context context = parent.getContext();
            View view = LayoutInflater.from(context).inflate(0, parent, false);
            return new ViewHolder(context, view);
        }
        return innerAdapter.onCreateViewHolder(parent, viewType);
    }

    @Override
    public void onViewAttachedToWindow(RecyclerView.ViewHolder holder) {
        innerAdapter.onViewAttachedToWindow(holder);
        // In a staggered grid the footer is flagged full span so that it is not placed in a single
        // column.
        if (isFooterPosition(holder.getLayoutPosition())) {
            ViewGroup.LayoutParams lp = holder.itemView.getLayoutParams();
            if (lp != null && lp instanceof StaggeredGridLayoutManager.LayoutParams) {
                StaggeredGridLayoutManager.LayoutParams p = (StaggeredGridLayoutManager.LayoutParams) lp;
                p.setFullSpan(true);
            }
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (isFooterPosition(position)) {
            if (loadMoreListener != null) {
                // The listener is used only through this cast, so it must be a
                // SystemMessagesCallback.
                SystemMessagesCallback callback = (SystemMessagesCallback) loadMoreListener;
                SystemMessagesActivity activity = callback.activity;
                if (!activity.hasMore) {
                    activity.loadingBar.setHintText(R.string.no_more);
                } else {
                    activity.loadingBar.setHintText(R.string.loading_wait);
                    // Loading is deferred by 666 ms on the application handler instead of running
                    // inside the bind call.
                    callback.activity.application.handler.postDelayed(new SystemMessagesLoadMoreRunnable(callback), 666L);
                }
            }
            return;
        }
        innerAdapter.onBindViewHolder(holder, position);
    }

    public interface LoadMoreListener {

    }
}
