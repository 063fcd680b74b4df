/*
 * Holds the item view delegates, each stored under an int key in a SparseArrayCompat.
 */
package app.recycler.delegate;

import androidx.collection.SparseArrayCompat;

public class DelegateManager<T> {

    public SparseArrayCompat<ViewDelegate<T>> delegates =
            new SparseArrayCompat<ViewDelegate<T>>();
}
