/*
 * Callback contract: the viewer passes the page position, the source of type T and the view to
 * fill.
 */
package app.viewer.image;

import android.widget.ImageView;

/**
 * Loads the image of one viewer page into its view; set on the viewer to replace its own loading.
 */
public interface ImageLoader<T> {
    void displayImage(int position, T src, ImageView imageView);
}
