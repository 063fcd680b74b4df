/*
 * Receives the previous SpanSizeLookup so an implementation can fall back to it for positions it
 * leaves alone.
 */
package app.core.main.base.util.recycler;

import androidx.recyclerview.widget.GridLayoutManager;

/**
 * Span size of a grid position, given the lookup the grid had before.
 */
public interface SpanSizeCallback {
    int getSpanSize(GridLayoutManager gridLayoutManager, GridLayoutManager.SpanSizeLookup oldLookup, int position);
}
