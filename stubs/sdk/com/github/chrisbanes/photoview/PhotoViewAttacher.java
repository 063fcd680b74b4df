// Stand-in for the chrisbanes PhotoView library (PhotoViewAttacher); not the library's code.
// Scales the image of a PhotoView through its image matrix; scale 1 is the image fitted into the
// view.
package com.github.chrisbanes.photoview;

import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

public class PhotoViewAttacher {

    private final ImageView imageView;
    private final Matrix scaleMatrix = new Matrix();
    private float scale = 1f;

    public PhotoViewAttacher(ImageView imageView) {
        this.imageView = imageView;
    }

    public float getScale() {
        return scale;
    }

    // Zooms to the given scale around the point (focalX, focalY) of the view. The change is made
    // at once; animate is accepted for callers that ask for a smooth zoom.
    public void setScale(float scale, float focalX, float focalY, boolean animate) {
        // Any scale is applied here without a range check, while the library's setScale throws
        // IllegalArgumentException for a scale outside its minimum and maximum.
        scaleMatrix.postScale(scale / this.scale, scale / this.scale, focalX, focalY);
        this.scale = scale;
        if (scale == 1f) {
            scaleMatrix.reset();
        }
        update();
    }

    void update() {
        Drawable drawable = imageView.getDrawable();
        Matrix matrix = new Matrix();
        if (drawable != null && drawable.getIntrinsicWidth() > 0 && drawable.getIntrinsicHeight() > 0) {
            matrix.setRectToRect(new RectF(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight()),
                    new RectF(0, 0, imageView.getWidth(), imageView.getHeight()), Matrix.ScaleToFit.CENTER);
        }
        matrix.postConcat(scaleMatrix);
        imageView.setImageMatrix(matrix);
    }
}
