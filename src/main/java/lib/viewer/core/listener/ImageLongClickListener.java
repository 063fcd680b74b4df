/*
 * Callback for a long press on a viewer image; it is given the page position and that page's
 * ScaleImageView.
 */
package lib.viewer.core.listener;

import android.view.View;

/**
 * Told when an image of the viewer is long-pressed.
 */
public interface ImageLongClickListener {
    void onLongClickImage(int position, View view);
}
