/*
 * Drag callback for vertical lists: only up and down drag flags, and a long press never starts a
 * drag. The listener goes to the DragItemCallback base.
 */
package app.core.main.base.util.recycler;

import androidx.recyclerview.widget.ItemTouchHelper;

import app.recycler.DragItemCallback;

/**
 * List reordering: rows move up and down, and a drag is started by the owner through
 * ItemTouchHelper.startDrag, for example from a drag handle.
 */
public class ItemSwipeCallback extends DragItemCallback {

    public ItemSwipeCallback(OnItemMoveListener listener) {
        super(listener);
    }

    @Override
    public int getDragFlags() {
        return ItemTouchHelper.UP | ItemTouchHelper.DOWN;
    }

    @Override
    public boolean isLongPressDragEnabled() {
        return false;
    }
}
