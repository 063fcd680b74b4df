package app.notice.ui;

import android.graphics.Bitmap;

/**
 * @description：可旋转的 bitmap
 */
public class RotatableBitmap {
    public Bitmap bitmap;//需要被处理的 bitmap
    public int rotation;//处理的角度

    public RotatableBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        rotation = 0;
    }

    /**
     * At 90 or 270 degrees this returns the height, and at 0 or 180 the width.
     */
    public int getRotatedWidth() {
        // Integer division: 45 counts as 0 and 135 as 90.
        if (rotation / 90 % 2 != 0) {
            return bitmap.getHeight();
        }
        return bitmap.getWidth();
    }

    public int getRotatedHeight() {
        if (rotation / 90 % 2 != 0) {
            return bitmap.getWidth();
        }
        return bitmap.getHeight();
    }
}
