/*
 * Draws the image drawable clipped by a mask bitmap that subclasses supply through getBitmap.
 * onDraw renders the drawable into an offscreen bitmap sized to the view, applies the mask with
 * DST_IN, and caches the result behind a weak reference. invalidate drops that cache and recycles
 * the mask, so both are rebuilt on the next draw. In edit mode the plain image view drawing is
 * used instead.
 */
package com.prirarix.whistle.common.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Xfermode;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import app.notice.util.AppLogger;

import java.lang.ref.WeakReference;

public abstract class BaseImageView extends AppCompatImageView {
    public static final String TAG = BaseImageView.class.getSimpleName();
    public Context context;

    public Paint paint;
    /**
     * DST_IN keeps the destination pixels only where the source mask is opaque, scaling them by
     * the mask's alpha.
     */
    public static final Xfermode maskXfermode = new PorterDuffXfermode(
            PorterDuff.Mode.DST_IN);
    public Bitmap cachedBitmap;
    public WeakReference<Bitmap> cachedBitmapRef;

    @Override
    public void invalidate() {
        // Clearing the reference forces onDraw to re-render, and recycling the mask makes onDraw's
        // isRecycled check fetch a new one from getBitmap.
        cachedBitmapRef = null;
        if (cachedBitmap != null) {
            cachedBitmap.recycle();
        }

        super.invalidate();
    }

    public BaseImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    }

    @Override
    @SuppressLint("DrawAllocation")
    public void onDraw(Canvas canvas) {
        if (!isInEditMode()) {
            // The offscreen layer isolates this drawing and is restored in the finally block even
            // when drawing throws.
            int sc = canvas.saveLayer(0, 0, getWidth(), getHeight(), null,
                    Canvas.ALL_SAVE_FLAG);
            try {
                Bitmap b = cachedBitmapRef != null ? cachedBitmapRef.get() : null;
                // A reference the collector has cleared and a recycled bitmap both lead to
                // rebuilding the masked bitmap.
                if (b == null || b.isRecycled()) {
                    Drawable d = getDrawable();

                    if (d != null) {
                        // The bitmap matches the view size, so a zero width or height makes
                        // createBitmap throw, which the catch block logs.
                        b = Bitmap.createBitmap(getWidth(), getHeight(),
                                Bitmap.Config.ARGB_8888);
                        Canvas drawCanvas = new Canvas(b);
                        d.setBounds(0, 0, getWidth(), getHeight());
                        d.draw(drawCanvas);

                        // Create the mask bitmap
                        if (cachedBitmap == null || cachedBitmap.isRecycled()) {
                            cachedBitmap = getBitmap();
                        }

                        // reset also clears the anti-aliasing set in the constructor, and
                        // filtering is turned off so the mask is applied pixel for pixel.
                        paint.reset();
                        paint.setFilterBitmap(false);
                        paint.setXfermode(maskXfermode);
                        drawCanvas.drawBitmap(cachedBitmap, 0.0f, 0.0f, paint);
                        cachedBitmapRef = new WeakReference<Bitmap>(b);
                    }
                }

                if (b != null) {
                    // The xfermode is cleared so the finished bitmap is drawn normally onto the
                    // view instead of being masked again.
                    paint.setXfermode(null);
                    // Draw the masked bitmap
                    canvas.drawBitmap(b, 0, 0, paint);
                }
            } catch (Exception ex) {
                System.gc();
                AppLogger.error(
                        TAG,
                        String.format(
                                "Failed to draw, Id :: %s. Error occurred :: %s",
                                getId(), ex.toString()));
            } finally {
                canvas.restoreToCount(sc);
            }
        } else {
            super.onDraw(canvas);
        }
    }

    public BaseImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    }

    /**
     * Returns the mask at the view's current size; onDraw calls it only when no unrecycled mask is
     * cached.
     */
    public abstract Bitmap getBitmap();
}
