/*
 * Wraps a RecyclerView adapter and registers header views in the wrapper's headerViews, each keyed
 * by its own view type.
 */
package com.prirarix.whistle.common.utils.adapter.wrapper;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import app.recycler.wrapper.HeaderFooterWrapperAdapter;

/**
 * Adds header rows before another adapter's items.
 */
public class HeaderWrapper<T> extends HeaderFooterWrapperAdapter<T> {
    /** Header view types start here, above any view type of the wrapped adapter. */
    public static final int BASE_HEADER_TYPE = 100000;

    public HeaderWrapper(RecyclerView.Adapter adapter) {
        super(adapter);
    }

    public void addHeaderView(View view) {
        // Keys count up from BASE_HEADER_TYPE by the number of headers so far: the first header
        // gets 100000, the second 100001.
        headerViews.put(BASE_HEADER_TYPE + headerViews.size(), view);
    }
}
