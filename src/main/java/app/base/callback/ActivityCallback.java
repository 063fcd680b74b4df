package app.base.callback;

/**
 * Marker for objects that hold an activity for a later callback.
 */
public interface ActivityCallback {
}
