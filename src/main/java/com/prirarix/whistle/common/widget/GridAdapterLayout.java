/*
 * Lays out the cells from a GridListener in row LinearLayouts stacked inside this vertical layout.
 * refresh rebuilds all of them and runs whenever a listener is set, so a change to columns or to
 * the listener's data shows only after refresh.
 */
package com.prirarix.whistle.common.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import app.notice.ui.GridItemClickListener;

/**
 * Non-scrolling grid: the cells come from the grid listener and are laid out in rows of columns
 * equal-width cells. A tap on a cell goes through GridItemClickListener.
 */
public class GridAdapterLayout extends LinearLayout {
    public int columns = 4;
    public GridListener gridListener;

    public GridAdapterLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public void setGridListener(GridListener listener) {
        this.gridListener = listener;
        refresh();
    }

    /** Builds the cells again from the grid listener. */
    public void refresh() {
        removeAllViews();
        if (gridListener == null) return;
        int count = gridListener.getCount();
        LinearLayout row = null;
        for (int i = 0; i < count; i++) {
            // A new row starts at every multiple of columns, so 10 cells in 4 columns give rows of
            // 4, 4 and 2.
            if (i % columns == 0) {
                row = new LinearLayout(getContext());
                addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
            }
            // The current row is passed in, and the returned cell is added to it below.
            View cell = gridListener.getView(i, row);
            cell.setOnClickListener(new GridItemClickListener(this, i));
            row.addView(cell, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        }
        // Empty cells keep the cells of a short last row at the same width as the others.
        if (row != null) {
            // Counting up from count % columns, 10 cells in 4 columns add 2 empty cells; a full
            // last row gives 0, which the i > 0 test skips.
            for (int i = count % columns; i > 0 && i < columns; i++) {
                row.addView(new View(getContext()), new LayoutParams(0, 0, 1));
            }
        }
    }

    /**
     * Gives the cells of a GridAdapterLayout.
     */
    public interface GridListener {
        int getCount();

        View getView(int position, LinearLayout row);
    }
}
