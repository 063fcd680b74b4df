/*
 * Drives ItemTouchHelper drag-and-drop. getMovementFlags decides for each row whether it can be
 * dragged, onMove reports each step of a drag to the listener, and clearView reports the drop.
 * Subclasses supply only the drag directions, and the swipe directions are always 0.
 */
package app.recycler;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import app.recycler.wrapper.HeaderFooterWrapperAdapter;

/**
 * Drag-to-reorder callback: moves are passed to the listener by adapter position, and header rows
 * of a HeaderFooterWrapperAdapter stay where they are. Rows are not swiped away.
 */
public abstract class DragItemCallback extends ItemTouchHelper.Callback {
    public final OnItemMoveListener listener;

    public DragItemCallback(OnItemMoveListener listener) {
        this.listener = listener;
    }

    /** Directions a row may be dragged in. */
    public abstract int getDragFlags();

    @Override
    public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        RecyclerView.Adapter adapter = recyclerView.getAdapter();
        // Only a HeaderFooterWrapperAdapter can mark header rows, and flags of 0 make such a row
        // undraggable. Rows of any other adapter always get the subclass's drag directions.
        if (adapter instanceof HeaderFooterWrapperAdapter
                && ((HeaderFooterWrapperAdapter) adapter).isHeaderPosition(viewHolder.getAdapterPosition())) {
            return 0;
        }
        return makeMovementFlags(getDragFlags(), 0);
    }

    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
        // The listener's answer goes back to ItemTouchHelper: true counts the step as a move,
        // while false leaves the dragged row where it was for this step.
        return listener.onMove(viewHolder.getAdapterPosition(), target.getAdapterPosition());
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
    }

    @Override
    public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        super.clearView(recyclerView, viewHolder);
        // super.clearView runs first to reset the dragged row's view. The position is read at drop
        // time, after all onMove steps, and can be RecyclerView.NO_POSITION while the adapter has
        // pending updates.
        listener.onDragEnd(viewHolder.getAdapterPosition());
    }

    public interface OnItemMoveListener {
        /** @return true when the row was moved to targetPosition */
        boolean onMove(int srcPosition, int targetPosition);

        /** Called when the dragged row is dropped at position. */
        void onDragEnd(int position);
    }
}
