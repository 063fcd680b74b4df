/*
 * Wraps another RecyclerView adapter and places header views before its items and footer views
 * after them. Each header and footer is stored under its own view type key, which getItemViewType
 * returns and onCreateViewHolder uses to return the stored view. Keys must therefore not clash
 * with each other or with the inner adapter's view types. Positions in the middle are shifted by
 * the header count before they reach the inner adapter, and headers and footers get full-width
 * rows in grid and staggered layouts.
 */
package app.recycler.wrapper;

import android.view.View;
import android.view.ViewGroup;

import androidx.collection.SparseArrayCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import app.notice.util.CommonUtils;
import app.recycler.ViewHolder;
import app.core.main.base.util.recycler.SpanSizeCallback;

public class HeaderFooterWrapperAdapter<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public SparseArrayCompat<View> headerViews = new SparseArrayCompat<>();
    public SparseArrayCompat<View> footerViews = new SparseArrayCompat<>();

    public RecyclerView.Adapter innerAdapter;

    public HeaderFooterWrapperAdapter(RecyclerView.Adapter adapter) {
        innerAdapter = adapter;
    }

    public final boolean isHeaderPosition(int position) {
        return position < getHeaderCount();
    }

    public final boolean isFooterPosition(int position) {
        return position >= (getHeaderCount() + getInnerItemCount());
    }

    public final int getInnerItemCount() {
        return innerAdapter.getItemCount();
    }

    public int getHeaderCount() {
        return headerViews.size();
    }

    @Override
    public int getItemCount() {
        // With 2 headers, 5 inner items and 1 footer the count is 8: positions 0 to 1 are headers,
        // positions 2 to 6 are inner items 0 to 4, and position 7 is the footer.
        return getInnerItemCount() + getHeaderCount() + footerViews.size();
    }

    @Override
    public int getItemViewType(int position) {
        if (isHeaderPosition(position)) {
            // Headers appear in ascending key order, because SparseArrayCompat keeps its keys
            // sorted, so the smallest key is shown first.
            return headerViews.keyAt(position);
        }
        if (isFooterPosition(position)) {
            // In the example above, position 7 gives footer index 7 - 2 - 5 = 0.
            return footerViews.keyAt(position - getHeaderCount() - getInnerItemCount());
        }
        return innerAdapter.getItemViewType(position - getHeaderCount());
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        CommonUtils.setSpanSizeLookup(innerAdapter, recyclerView, new SpanSizeCallback() {
            @Override
            public int getSpanSize(GridLayoutManager gridLayoutManager, GridLayoutManager.SpanSizeLookup spanSizeLookup, int i2) {
                // Header and footer rows are found by looking up their view type in the two
                // arrays, and they take the whole span.
                int viewType = getItemViewType(i2);
                if (headerViews.get(viewType) != null) {
                    return gridLayoutManager.getSpanCount();
                } else if (footerViews.get(viewType) != null) {
                    return gridLayoutManager.getSpanCount();
                }
                if (spanSizeLookup != null)
                    return spanSizeLookup.getSpanSize(i2);
                return 1;
            }
        });
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (headerViews.get(viewType) != null) {
            return new ViewHolder(parent.getContext(), headerViews.get(viewType));
        } else if (footerViews.get(viewType) != null) {
            return new ViewHolder(parent.getContext(), footerViews.get(viewType));
        }
        return innerAdapter.onCreateViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Header and footer rows show the views held in the arrays, so nothing is bound for them.
        if (isHeaderPosition(position)) {
            return;
        }
        if (isFooterPosition(position)) {
            return;
        }
        innerAdapter.onBindViewHolder(holder, position - getHeaderCount());
    }

    @Override
    public void onViewAttachedToWindow(RecyclerView.ViewHolder holder) {
        // Every holder is forwarded to the inner adapter first, including header and footer
        // holders.
        innerAdapter.onViewAttachedToWindow(holder);
        int position = holder.getLayoutPosition();
        if (isHeaderPosition(position) || isFooterPosition(position)) {
            ViewGroup.LayoutParams lp = holder.itemView.getLayoutParams();
            if (lp != null && lp instanceof StaggeredGridLayoutManager.LayoutParams) {
                StaggeredGridLayoutManager.LayoutParams p = (StaggeredGridLayoutManager.LayoutParams) lp;
                p.setFullSpan(true);
            }
        }
    }
}
