/*
 * Clips drawing to a rectangle with curved corners of the given radius before the image draws.
 * Each corner is a quadratic curve whose control point is the corner itself. clipBottom set to
 * false makes the bottom corners square. The size comes from onLayout, so nothing is clipped
 * before the first layout; radius starts at 0, which gives a plain rectangle.
 */
package com.prirarix.whistle.common.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

public class RoundedImageView extends AppCompatImageView {

    public float viewWidth;
    public float viewHeight;
    public int radius;
    public boolean clipBottom = true;

    public RoundedImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RoundedImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void onDraw(Canvas canvas) {
        // Clipping applies only when both sides exceed twice the radius: a radius of 20 needs
        // width and height above 40, otherwise the image draws unclipped.
        if (viewWidth > radius * 2 && viewHeight > radius * 2) {
            Path path = new Path();

            path.moveTo(radius, 0);
            path.lineTo(viewWidth - radius, 0);
            path.quadTo(viewWidth, 0, viewWidth, radius);
            // With clipBottom false the bottom offsets are 0, so the edge runs straight into the
            // corner and that curve has no length.
            path.lineTo(viewWidth, viewHeight - (clipBottom ? radius : 0));
            path.quadTo(viewWidth, viewHeight,
                    viewWidth - (clipBottom ? radius : 0), viewHeight);
            path.lineTo((clipBottom ? radius : 0), viewHeight);
            path.quadTo(0, viewHeight, 0,
                    viewHeight - (clipBottom ? radius : 0));
            path.lineTo(0, radius);
            path.quadTo(0, 0, radius, 0);

            canvas.clipPath(path);
        }
        super.onDraw(canvas);
    }

    @Override
    public void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Stored as floats for the path; setRadius and setClipBottom do not call invalidate, so a
        // new value shows at the next redraw.
        viewWidth = getWidth();
        viewHeight = getHeight();
    }

    public void setClipBottom(boolean clipBottom) {
        this.clipBottom = clipBottom;
    }

    public void setRadius(int radius) {
        this.radius = radius;
    }
}
