/*
 * Draws a filled white circle centered on the view's bottom-right corner. While animating is set,
 * each draw steps the radius by radiusStep, growing until it passes the view's diagonal and, on
 * the next run, shrinking to zero. Each end is reported to OnExpandStateListener.
 */
package com.prirarix.baselib.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

public class RippleView extends View {

    public float radius = 0;
    public int radiusStep = 100;
    public int centerX;
    public int centerY;
    public double maxRadius;
    public Paint paint;
    public boolean animating;
    public boolean shrinking;
    public OnExpandStateListener expandListener;

    public RippleView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RippleView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        paint = new Paint();
        paint.setColor(Color.parseColor("#FFFFFF"));
        paint.setAntiAlias(true);
    }

    @Override
    public void onDraw(Canvas canvas) {
        if (animating) {
            // Each frame schedules the next with invalidate until the radius leaves the range (0,
            // maxRadius].
            radius = shrinking ? radius - radiusStep : radius + radiusStep;
        }
        canvas.drawCircle(centerX, centerY, radius, paint);

        if (radius > maxRadius || radius <= 0f) {
            animating = false;
            // Example: a 300 by 400 view gives a maxRadius of 500; growing by 100 stops at 600 and
            // sets shrinking to true, so the next run shrinks, and reaching 0 sets it back to
            // false. The listener receives the new shrinking value.
            shrinking = radius >= maxRadius;
            if (null != expandListener) {
                expandListener.onStateChanged(shrinking);
            }
        } else if (animating) {
            invalidate();
        }
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        // With the center at (w, h), the diagonal is the radius needed to cover the whole view.
        centerX = w;
        centerY = h;
        double sum = Math.pow(w, 2) + Math.pow(h, 2);
        maxRadius = Math.sqrt(sum);
    }

    public interface OnExpandStateListener {
        void onStateChanged(boolean expanding);
    }

    public void setOnExpandStateChangedListener(OnExpandStateListener listener) {
        this.expandListener = listener;
    }
}
