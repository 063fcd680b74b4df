/*
 * Plain holder. imageWidth and imageHeight stay 0 until ViewerController.bindItemView's default
 * loader reports the loaded bitmap.
 */
package lib.viewer.core;

/**
 * Where an image starts on screen when the viewer opens (x, y, width, height) and the size of the
 * image itself, once known.
 */
public class ViewData {
    public float x;
    public float y;
    public float width;
    public float height;
    public float imageWidth;
    public float imageHeight;
}
