/*
 * Declared in the RecyclerView widget package, so getCallback can read the inherited mCallback
 * field directly.
 */
package androidx.recyclerview.widget;

/**
 * ItemTouchHelper that hands back the callback it was built with.
 */
public class DragItemTouchHelper extends ItemTouchHelper {

    public DragItemTouchHelper(Callback callback) {
        super(callback);
    }

    public Callback getCallback() {
        return mCallback;
    }
}
