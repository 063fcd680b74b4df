/*
 * Touch events feed a ScaleGestureDetector and a GestureDetector; pinches and double taps go
 * through zoomBy and drags through onScroll, and all of them end in applyMatrix. applyMatrix
 * rebuilds the drawn matrix as a fresh centre fit followed by userMatrix, then shifts userMatrix
 * so the image stays in bounds. scale mirrors the zoom held in userMatrix, and both are reset
 * whenever a new drawable is set.
 */
package com.prirarix.whistle.common.widget;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * Image view the user can zoom by pinching or double-tapping (between 1x and MAX_SCALE) and pan
 * while zoomed. Single taps and long presses still reach the click listeners.
 */
public class TouchImageView extends AppCompatImageView {
    public static final float MAX_SCALE = 3f;

    public Matrix userMatrix = new Matrix();
    /**
     * Zoom relative to the fitted size, kept between 1 and MAX_SCALE; 1 means not zoomed.
     */
    public float scale = 1f;
    public ScaleGestureDetector scaleDetector;
    public GestureDetector gestureDetector;

    public TouchImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.MATRIX);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                zoomBy(detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
                return true;
            }
        });
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                return performClick();
            }

            @Override
            public void onLongPress(MotionEvent e) {
                performLongClick();
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                // A double tap toggles: when zoomed it goes back to 1, otherwise to MAX_SCALE. The
                // factor is target over current, so from 1 it is 3, and from 2.5 it is 0.4.
                zoomBy((scale > 1f ? 1f : MAX_SCALE) / scale, e.getX(), e.getY());
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                // Panning works only while zoomed; the scroll is consumed either way.
                if (scale > 1f) {
                    // The distances are the finger's movement with the sign reversed, so negating
                    // them moves the image with the finger.
                    userMatrix.postTranslate(-distanceX, -distanceY);
                    applyMatrix();
                }
                return true;
            }
        });
    }

    public final void zoomBy(float factor, float focusX, float focusY) {
        // Example: scale 2.5 with a pinch factor of 1.5 gives 3.75, clamped to 3, so userMatrix is
        // scaled by 1.2 around the focus point.
        float target = Math.max(1f, Math.min(scale * factor, MAX_SCALE));
        userMatrix.postScale(target / scale, target / scale, focusX, focusY);
        scale = target;
        applyMatrix();
    }

    /** Fits the image in the view, adds the user's zoom and pan, and keeps the image on screen. */
    public final void applyMatrix() {
        Drawable drawable = getDrawable();
        // Skipped without a drawable, before layout, or for drawables with no intrinsic size.
        if (drawable == null || getWidth() == 0 || drawable.getIntrinsicWidth() <= 0) return;
        Matrix matrix = new Matrix();
        RectF image = new RectF(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        // CENTER scales uniformly until the image fits inside the view and centres it.
        matrix.setRectToRect(image, new RectF(0, 0, getWidth(), getHeight()), Matrix.ScaleToFit.CENTER);
        matrix.postConcat(userMatrix);
        RectF shown = new RectF(image);
        matrix.mapRect(shown);
        // Narrower than the view: centred; wider: any gap at an edge is closed. Example: view
        // width 1080 with the image from 50 to 2000 gives min(0, -50) + max(0, -920) = -50,
        // bringing the left edge to 0.
        float dx = shown.width() <= getWidth() ? (getWidth() - shown.width()) / 2f - shown.left
                : Math.min(0, -shown.left) + Math.max(0, getWidth() - shown.right);
        float dy = shown.height() <= getHeight() ? (getHeight() - shown.height()) / 2f - shown.top
                : Math.min(0, -shown.top) + Math.max(0, getHeight() - shown.bottom);
        // The correction is also stored in userMatrix, so the next gesture starts from the
        // corrected position.
        userMatrix.postTranslate(dx, dy);
        matrix.postTranslate(dx, dy);
        setImageMatrix(matrix);
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        // Also called from the super constructor, before the fields are set up.
        if (userMatrix == null) return;
        // A new image starts unzoomed and unpanned.
        userMatrix.reset();
        scale = 1f;
        applyMatrix();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // A new size needs a new fit.
        applyMatrix();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        scaleDetector.onTouchEvent(event);
        gestureDetector.onTouchEvent(event);
        // While zoomed, the parent is asked not to intercept, so drags pan the image instead of
        // scrolling the parent.
        if (scale > 1f) getParent().requestDisallowInterceptTouchEvent(true);
        // Every event is consumed, so the detectors see each gesture from its ACTION_DOWN onward.
        return true;
    }
}
