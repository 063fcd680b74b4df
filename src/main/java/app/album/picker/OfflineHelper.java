package app.album.picker;

/**
 * Empty class with no state or behaviour; the component injects one into WhistleApplication.
 */
public class OfflineHelper {
}
