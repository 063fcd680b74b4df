/*
 * Base for wheel views that holds the selection state while subclasses draw and handle touch.
 * setViewAdapter registers an observer, so any change in the adapter's data pulls currentItem back
 * into the new range. setCurrentItem wraps or rejects the index and then tells every changing
 * listener about a real change, passing the old and new index.
 */
package com.prirarix.whistle.common.widget.spinnerwheel;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import app.core.main.base.widget.wheel.OnWheelChangedListener;
import app.core.main.base.widget.wheel.adapter.NumericWheelAdapter;

/**
 * Wheel state: the adapter's items, the current item and whether the items wrap around. The
 * changing listeners hear of every change of the current item.
 */
public abstract class AbstractWheel extends View {
    public NumericWheelAdapter viewAdapter;
    public int currentItem;
    public boolean cyclic;
    public Drawable selectionDivider;
    /**
     * Each listener is called with this wheel, the old index and the new one, only when the index
     * really changes.
     */
    public List<OnWheelChangedListener> changingListeners = new ArrayList<>();

    public AbstractWheel(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setViewAdapter(NumericWheelAdapter adapter) {
        this.viewAdapter = adapter;
        // Both a data change and an invalidation lead to onItemsChanged.
        adapter.registerDataSetObserver(new DataSetObserver() {
            @Override
            public void onChanged() {
                onItemsChanged();
            }

            @Override
            public void onInvalidated() {
                onItemsChanged();
            }
        });
        invalidate();
    }

    /** Keeps the current item inside a changed item count. */
    public final void onItemsChanged() {
        int count = getItemsCount();
        // Only an index past the end is moved: current 9 with the count dropping to 5 becomes 4.
        // With an empty adapter currentItem is left as it is.
        if (count > 0 && currentItem >= count) {
            setCurrentItem(count - 1);
        }
        invalidate();
    }

    public int getItemsCount() {
        return viewAdapter == null ? 0 : viewAdapter.getItemsCount();
    }

    public int getCurrentItem() {
        return currentItem;
    }

    /** Moves to index; on a cyclic wheel an index outside the items wraps around. */
    public void setCurrentItem(int index) {
        int count = getItemsCount();
        if (count == 0) return;
        if (cyclic) {
            // The double modulo also handles negatives: with 10 items, -1 becomes (-1 + 10) % 10 =
            // 9, and 12 becomes 2.
            index = ((index % count) + count) % count;
        } else if (index < 0 || index >= count) {
            // An index outside the range of a wheel that does not wrap is ignored without notice.
            return;
        }
        int old = currentItem;
        currentItem = index;
        invalidate();
        if (old != index) {
            // Iterates over a copy, so a listener may add or remove listeners during the call.
            for (OnWheelChangedListener listener : new ArrayList<>(changingListeners)) {
                listener.onChanged(this, old, index);
            }
        }
    }

    public void setCyclic(boolean cyclic) {
        this.cyclic = cyclic;
        invalidate();
    }

    public void setSelectionDivider(Drawable divider) {
        this.selectionDivider = divider;
        invalidate();
    }
}
