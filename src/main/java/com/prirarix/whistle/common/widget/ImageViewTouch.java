/*
 * Positions a bitmap with three matrices: baseMatrix fits it to the view, userMatrix holds the
 * zoom and pan applied after that, and displayMatrix is their product, handed to the view on every
 * change. setRotateBitmapResetBase needs the view to have a width; before the first layout it
 * parks itself in onLayoutRunnable, which onLayout runs once. Zooming clamps the user scale
 * between minZoom and maxZoom and then calls center, so the picture keeps covering the crop area.
 */
package com.prirarix.whistle.common.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.RectF;

import androidx.appcompat.widget.AppCompatImageView;

import app.notice.ui.RotatableBitmap;
import app.notice.util.SlotArray;

/**
 * Image view for cropping: the bitmap is fitted into the view by baseMatrix, and the owner zooms
 * and pans it through userMatrix; center keeps the image over the crop frame (cropWidth x
 * cropHeight in the middle of the view), or centred in the view without a frame.
 */
public class ImageViewTouch extends AppCompatImageView {
    /**
     * Recomputed from the bitmap and view size on each layout and each new bitmap, so any change
     * the owner wants to keep belongs in userMatrix.
     */
    public Matrix baseMatrix = new Matrix();
    public Matrix userMatrix = new Matrix();
    /**
     * Reused buffer returned by getImageViewMatrix, so a caller's reference changes on the next
     * call.
     */
    public Matrix displayMatrix = new Matrix();
    /**
     * Scratch array that getScale reads userMatrix into.
     */
    public float[] matrixValues = new float[9];
    /**
     * Starts out wrapping no bitmap, so the null checks below hold before any image is set.
     */
    public RotatableBitmap displayedBitmap = new RotatableBitmap(null);
    /**
     * Lower bound used by zoomTo; nothing in this class assigns it, so it stays 0 unless set from
     * outside.
     */
    public float minZoom;
    /**
     * Upper bound used by zoomTo; recomputed each time setRotateBitmapResetBase shows a bitmap.
     */
    public float maxZoom = 1;
    /**
     * Crop frame size in pixels; 0 means no frame, and center then uses the whole view.
     */
    public int cropWidth;
    public int cropHeight;
    public SlotArray recycler;
    /** Waits for the first layout when a bitmap is set before the view has a size. */
    public Runnable onLayoutRunnable;

    public ImageViewTouch(Context context) {
        super(context);
        // MATRIX scale type makes the view draw with the matrix given to setImageMatrix instead of
        // fitting the image itself.
        setScaleType(ScaleType.MATRIX);
    }

    public void setRecycler(SlotArray recycler) {
        this.recycler = recycler;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // The runnable is cleared before it runs, so it fires only once.
        Runnable pending = onLayoutRunnable;
        if (pending != null) {
            onLayoutRunnable = null;
            pending.run();
        }
        // A new view size refits the base matrix, while the user's zoom and pan are kept.
        if (displayedBitmap.bitmap != null) {
            fitBaseMatrix(displayedBitmap, baseMatrix);
            setImageMatrix(getImageViewMatrix());
        }
    }

    @Override
    public void setImageBitmap(Bitmap bitmap) {
        super.setImageBitmap(bitmap);
        // Keeps displayedBitmap in step when the image is cleared through the plain ImageView
        // call, so getDisplayRect and center treat the view as empty.
        if (bitmap == null) displayedBitmap.bitmap = null;
    }

    public RotatableBitmap getRotateBitmap() {
        return displayedBitmap;
    }

    /** Shows bitmap fitted to the view; with resetUser the owner's zoom and pan are cleared. */
    public void setRotateBitmapResetBase(final RotatableBitmap bitmap, final boolean resetUser) {
        // getWidth is 0 before the first layout, and fitBaseMatrix divides by the view size, so
        // the call is stored and replayed from onLayout; a second call before layout replaces the
        // stored one.
        if (getWidth() <= 0) {
            onLayoutRunnable = new Runnable() {
                @Override
                public void run() {
                    setRotateBitmapResetBase(bitmap, resetUser);
                }
            };
            return;
        }
        displayedBitmap = bitmap;
        if (bitmap.bitmap != null) {
            fitBaseMatrix(bitmap, baseMatrix);
            super.setImageBitmap(bitmap.bitmap);
        } else {
            baseMatrix.reset();
            super.setImageBitmap(null);
        }
        // Without resetUser the previous zoom and pan are applied on top of the new base fit.
        if (resetUser) userMatrix.reset();
        setImageMatrix(getImageViewMatrix());
        // With no bitmap, maxZoom becomes 1.
        maxZoom = computeMaxZoom();
    }

    /** Scales the bitmap to fit inside the view, at most doubled, and centres it. */
    public final void fitBaseMatrix(RotatableBitmap bitmap, Matrix matrix) {
        float viewWidth = getWidth();
        float viewHeight = getHeight();
        float width = bitmap.bitmap.getWidth();
        float height = bitmap.bitmap.getHeight();
        // Example: a 1080x1920 view and a 540x480 bitmap give ratios 2.0 and 4.0, the second
        // capped at 2.0, so the scale is 2.0 and the bitmap is drawn 1080x960; a 4000x3000 bitmap
        // in the same view gives min(0.27, 0.64) = 0.27.
        float scale = Math.min(Math.min(viewWidth / width, 2.0f), Math.min(viewHeight / height, 2.0f));
        matrix.reset();
        matrix.postScale(scale, scale);
        // Each offset is half the spare space on its axis; in the 1080x1920 example the 960-high
        // image is moved 480 px down.
        matrix.postTranslate((viewWidth - width * scale) / 2f, (viewHeight - height * scale) / 2f);
    }

    /** The owner's zoom may go up to four times the zoom at which the bitmap shows 1:1. */
    public final float computeMaxZoom() {
        if (displayedBitmap.bitmap == null) return 1;
        // Example: a 4000x3000 bitmap in a 1000x2000 view gives fw 4 and fh 1.5, so maxZoom is 16.
        float fw = (float) displayedBitmap.bitmap.getWidth() / getWidth();
        float fh = (float) displayedBitmap.bitmap.getHeight() / getHeight();
        return Math.max(fw, fh) * 4;
    }

    public Matrix getImageViewMatrix() {
        // Base is applied first and user second, so translations in userMatrix are in view pixels.
        displayMatrix.set(baseMatrix);
        displayMatrix.postConcat(userMatrix);
        return displayMatrix;
    }

    public float getScale() {
        userMatrix.getValues(matrixValues);
        // Reads only the X scale of userMatrix, which excludes the base fit; the shown code always
        // scales it by equal factors, so this value stands for both axes.
        return matrixValues[Matrix.MSCALE_X];
    }

    public float getMinZoom() {
        return minZoom;
    }

    /** Where the bitmap is drawn, in view coordinates. */
    public RectF getDisplayRect() {
        // An empty rect when there is no bitmap.
        if (displayedBitmap.bitmap == null) return new RectF();
        RectF rect = new RectF(0, 0, displayedBitmap.bitmap.getWidth(), displayedBitmap.bitmap.getHeight());
        getImageViewMatrix().mapRect(rect);
        return rect;
    }

    public void zoomTo(float scale) {
        // Zooms about the middle of the view.
        zoomTo(scale, getWidth() / 2f, getHeight() / 2f);
    }

    public void zoomTo(float scale, float centerX, float centerY) {
        // Example: with minZoom 1 and maxZoom 16, a request for 20 becomes 16; from a current
        // scale of 4, delta is 4.
        scale = Math.max(minZoom, Math.min(scale, maxZoom));
        // A ratio is needed because postScale multiplies the scale already in userMatrix.
        float delta = scale / getScale();
        userMatrix.postScale(delta, delta, centerX, centerY);
        setImageMatrix(getImageViewMatrix());
        // Zooming can pull the picture off the crop area, so center moves it back.
        center(true, true);
    }

    /** Brings (pointX, pointY) to the middle of the view, then zooms there. */
    public void zoomToPoint(float scale, float pointX, float pointY) {
        float centerX = getWidth() / 2f;
        float centerY = getHeight() / 2f;
        // The translation is in view pixels because userMatrix is applied after baseMatrix.
        userMatrix.postTranslate(centerX - pointX, centerY - pointY);
        zoomTo(scale, centerX, centerY);
    }

    /** Zooms to scale around (centerX, centerY) over 300 ms. */
    public void smoothZoomTo(float scale, final float centerX, final float centerY) {
        // Each frame calls zoomTo with an absolute scale, which is clamped and recentred on every
        // step.
        ValueAnimator animator = ValueAnimator.ofFloat(getScale(), scale);
        animator.setDuration(300);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                zoomTo((Float) animation.getAnimatedValue(), centerX, centerY);
            }
        });
        animator.start();
    }

    /**
     * Moves the image back so it covers the crop frame (or the view without a frame); an image
     * smaller than that area is centred on the chosen axes.
     */
    public void center(boolean horizontal, boolean vertical) {
        if (displayedBitmap.bitmap == null) return;
        RectF rect = getDisplayRect();
        // A positive crop size selects the frame; otherwise the area is the whole view, and either
        // way it is centred in the view.
        float areaWidth = cropWidth > 0 ? cropWidth : getWidth();
        float areaHeight = cropHeight > 0 ? cropHeight : getHeight();
        float areaLeft = (getWidth() - areaWidth) / 2f;
        float areaTop = (getHeight() - areaHeight) / 2f;
        float dx = 0;
        float dy = 0;
        // Smaller than the area: centred on this axis only if asked; larger: a gap at either edge
        // is closed. Example: area left 100 and width 800 with the image left at 150 and 1000 wide
        // gives dx = -50.
        if (rect.width() < areaWidth) {
            if (horizontal) dx = areaLeft + (areaWidth - rect.width()) / 2f - rect.left;
        } else if (rect.left > areaLeft) {
            dx = areaLeft - rect.left;
        } else if (rect.right < areaLeft + areaWidth) {
            dx = areaLeft + areaWidth - rect.right;
        }
        // The same rule as above, on the vertical axis.
        if (rect.height() < areaHeight) {
            if (vertical) dy = areaTop + (areaHeight - rect.height()) / 2f - rect.top;
        } else if (rect.top > areaTop) {
            dy = areaTop - rect.top;
        } else if (rect.bottom < areaTop + areaHeight) {
            dy = areaTop + areaHeight - rect.bottom;
        }
        // The shift goes into userMatrix, so it lasts through the next zoom.
        userMatrix.postTranslate(dx, dy);
        setImageMatrix(getImageViewMatrix());
    }
}
