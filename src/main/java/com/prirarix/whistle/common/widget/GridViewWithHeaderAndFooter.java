/*
 * Wraps the owner's adapter in FooterAdapter so a GridView can show rows after its items. Item
 * positions come first and pass through to the wrapped adapter. Filler cells then complete the
 * last item row. Every footer then takes columns positions: the first returns the footer inside a
 * FullWidthLayout, and the rest return empty views. addFooterView notifies the wrapper's observers
 * so the grid lays out again.
 */
package com.prirarix.whistle.common.widget;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.WrapperListAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * GridView with footer views below the items. Each footer takes a whole row: it sits in the row's
 * first cell inside a container as wide as the grid, and the other cells of that row stay empty.
 */
public class GridViewWithHeaderAndFooter extends GridView {
    public List<View> footerViews = new ArrayList<>();
    public FooterAdapter footerAdapter;

    public GridViewWithHeaderAndFooter(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GridViewWithHeaderAndFooter(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void addFooterView(View view) {
        footerViews.add(view);
        // Before an adapter is set there is no wrapper, and the footer is picked up by the next
        // setAdapter.
        if (footerAdapter != null) footerAdapter.notifyChanged();
    }

    public int getFooterViewCount() {
        return footerViews.size();
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        // A null adapter leaves the grid with no adapter, and the footers added so far are kept
        // for the next one.
        footerAdapter = adapter == null ? null : new FooterAdapter(adapter);
        super.setAdapter(footerAdapter);
    }

    /** Columns per row; at least one before the grid is measured. */
    public final int columns() {
        return Math.max(1, getNumColumns());
    }

    /**
     * The wrapped items, then for each footer a row made of the footer and empty cells.
     */
    public class FooterAdapter implements WrapperListAdapter {
        public final ListAdapter adapter;
        public final List<DataSetObserver> observers = new ArrayList<>();

        public FooterAdapter(ListAdapter adapter) {
            this.adapter = adapter;
        }

        public void notifyChanged() {
            // Iterates over a copy, so an observer may unregister itself during onChanged.
            for (DataSetObserver observer : new ArrayList<>(observers)) observer.onChanged();
        }

        /** Items plus empty cells that fill the last item row. */
        public int itemCellCount() {
            int count = adapter.getCount();
            // Rounds the item count up to whole rows: 7 items in 3 columns give 9 cells, and 0
            // items give 0.
            return (count + columns() - 1) / columns() * columns();
        }

        @Override
        public int getCount() {
            // For example, 7 items, 3 columns and 2 footers give 9 + 6 = 15 positions.
            return itemCellCount() + footerViews.size() * columns();
        }

        @Override
        public Object getItem(int position) {
            // Filler and footer cells have no item, so they give null here and -1 as their id.
            return position < adapter.getCount() ? adapter.getItem(position) : null;
        }

        @Override
        public long getItemId(int position) {
            return position < adapter.getCount() ? adapter.getItemId(position) : -1;
        }

        @Override
        public boolean hasStableIds() {
            return adapter.hasStableIds();
        }

        @Override
        public int getItemViewType(int position) {
            // IGNORE_ITEM_VIEW_TYPE keeps filler and footer views out of the grid's recycling, so
            // they are never passed to the wrapped adapter as convertView.
            return position < adapter.getCount() ? adapter.getItemViewType(position) : IGNORE_ITEM_VIEW_TYPE;
        }

        @Override
        public int getViewTypeCount() {
            return adapter.getViewTypeCount();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (position < adapter.getCount()) return adapter.getView(position, convertView, parent);
            int cellHeight = 0;
            // Positions from the item count up to itemCellCount fill out the last item row and
            // keep height 0.
            if (position >= itemCellCount()) {
                int footerCell = position - itemCellCount();
                // In the example with 3 columns, position 9 is footer 0's first cell, 10 and 11
                // are its empty cells, and 12 is footer 1's first cell.
                View footer = footerViews.get(footerCell / columns());
                if (footerCell % columns() == 0) {
                    // A view can have only one parent, so the footer is taken out of its previous
                    // container before a new container wraps it.
                    if (footer.getParent() instanceof ViewGroup) ((ViewGroup) footer.getParent()).removeView(footer);
                    FullWidthLayout container = new FullWidthLayout(getContext());
                    container.addView(footer);
                    return container;
                }
                // Uses the footer's last measured height, which is 0 before the footer has been
                // measured.
                cellHeight = footer.getMeasuredHeight();
            }
            // Empty cell, as tall as the footer of its row so the row keeps the footer's height.
            View empty = new View(getContext());
            empty.setMinimumHeight(cellHeight);
            return empty;
        }

        @Override
        public boolean isEmpty() {
            return adapter.isEmpty() && footerViews.isEmpty();
        }

        @Override
        public boolean areAllItemsEnabled() {
            return false;
        }

        @Override
        public boolean isEnabled(int position) {
            return position < adapter.getCount() && adapter.isEnabled(position);
        }

        @Override
        public void registerDataSetObserver(DataSetObserver observer) {
            observers.add(observer);
            // Also registered on the wrapped adapter, so its changes reach the grid directly; the
            // observers list serves footer changes.
            adapter.registerDataSetObserver(observer);
        }

        @Override
        public void unregisterDataSetObserver(DataSetObserver observer) {
            observers.remove(observer);
            adapter.unregisterDataSetObserver(observer);
        }

        @Override
        public ListAdapter getWrappedAdapter() {
            return adapter;
        }
    }

    /**
     * Holder of a footer, measured as wide as the grid's content so the footer spans the row.
     */
    public class FullWidthLayout extends FrameLayout {
        public FullWidthLayout(Context context) {
            super(context);
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            GridView grid = GridViewWithHeaderAndFooter.this;
            int width = grid.getMeasuredWidth() - grid.getPaddingLeft() - grid.getPaddingRight();
            // A 720 px grid with 16 px of padding on each side makes the footer exactly 688 px
            // wide, whatever width the cell offered.
            super.onMeasure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), heightMeasureSpec);
        }
    }
}
