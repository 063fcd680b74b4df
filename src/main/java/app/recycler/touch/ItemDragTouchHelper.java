/*
 * A DragItemTouchHelper built around an ItemDragCallback that wraps the given move listener,
 * keeping that callback as a typed public field.
 */
package app.recycler.touch;

import app.core.main.base.util.recycler.ItemDragCallback;
import app.recycler.DragItemCallback;

public class ItemDragTouchHelper extends androidx.recyclerview.widget.DragItemTouchHelper {
	public ItemDragCallback callback;
	public ItemDragTouchHelper(DragItemCallback.OnItemMoveListener adapter) {
		super(new ItemDragCallback(adapter));
		callback = (ItemDragCallback) getCallback();
	}
}
