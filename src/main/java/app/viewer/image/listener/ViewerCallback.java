/*
 * Its one method has an empty default body, so implementers override it only when they need state
 * changes.
 */
package app.viewer.image.listener;

/**
 * Told when the image viewer changes state (see the ViewerController STATE_ constants); by
 * default nothing is done.
 */
public interface ViewerCallback {
    default void onViewStateChanged(int position, int state) {
    }
}
