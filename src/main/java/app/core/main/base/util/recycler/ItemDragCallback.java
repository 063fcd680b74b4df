/*
 * Drag callback for grids: drag flags allow all four directions, and long-press dragging follows a
 * public switch. The listener goes to the DragItemCallback base.
 */
package app.core.main.base.util.recycler;

import androidx.recyclerview.widget.ItemTouchHelper;

import app.recycler.DragItemCallback;

/**
 * Grid reordering: rows move in all four directions; a long press starts a drag when
 * longPressDragEnabled is set.
 */
public class ItemDragCallback extends DragItemCallback {
    /**
     * False by default, so long-press dragging stays off until the owner sets it.
     */
    public boolean longPressDragEnabled;

    public ItemDragCallback(OnItemMoveListener listener) {
        super(listener);
    }

    @Override
    public int getDragFlags() {
        return ItemTouchHelper.UP | ItemTouchHelper.DOWN | ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT;
    }

    @Override
    public boolean isLongPressDragEnabled() {
        return longPressDragEnabled;
    }
}
