/*
 * Memberless type that UriOpenAction takes as its callback result, ignoring its content.
 */
package app.album.picker;

public class InstanceHolder {
}
