/*
 * A DragItemTouchHelper whose callback is an ItemSwipeCallback wrapping the given move listener,
 * supplied through the superclass constructor.
 */
package app.recycler.touch;

import app.core.main.base.util.recycler.ItemSwipeCallback;
import app.recycler.DragItemCallback;

public class ItemSwipeTouchHelper extends androidx.recyclerview.widget.DragItemTouchHelper {
	public ItemSwipeTouchHelper(DragItemCallback.OnItemMoveListener adapter) {
		super(new ItemSwipeCallback(adapter));
		ItemSwipeCallback callback = (ItemSwipeCallback) getCallback();
	}
}
