package app.viewer.image.listener;

import lib.viewer.core.listener.ImageLongClickListener;

/**
 * Long-press listener of the image viewer; the same as ImageLongClickListener.
 */
public interface OnImageLongClickListener extends ImageLongClickListener {
}
