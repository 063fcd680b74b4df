/*
 * An overlay view that darkens everything outside a centred crop box and stretches a mask drawable
 * over that box. Each onDraw recomputes the box from the view's current size and the fixed crop
 * dimensions. It then paints eight dim rectangles around the box and draws the mask into it.
 * getRectViewDisplayRect hands out that same box, so callers see the values from the last draw.
 */
package app.notice.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Rect;
import android.view.View;

import com.prirarix.whistle.R;
import com.prirarix.whistle.common.widget.ImageViewTouch;

public class CropOverlayView extends View {
    public ImageViewTouch imageView;
    public final Paint paint = new Paint();
    public final Rect cropRect = new Rect();
    public int cropWidth;
    public int cropHeight;

    public CropOverlayView(ImageViewTouch imageView, Context context, int cropWidth, int cropHeight) {
        super(context);
        this.imageView = imageView;
        this.cropWidth = cropWidth;
        this.cropHeight = cropHeight;
    }

    /**
     * Returns the live field, not a copy; before the first draw all its edges are zero.
     */
    public Rect getRectViewDisplayRect() {
        return this.cropRect;
    }

    @Override
    public final void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
        paint.setFlags(Paint.ANTI_ALIAS_FLAG);

        int height = getHeight();
        // Centres the box: with a width of 1080 and a cropWidth of 600, left is 240 and right is
        // 840, and odd differences round down by integer division.
        cropRect.left = (getWidth() - cropWidth) / 2;
        cropRect.right = (getWidth() + cropWidth) / 2;
        cropRect.top = (getHeight() - cropHeight) / 2;
        cropRect.bottom = (getHeight() + cropHeight) / 2;
        // Three rows of rectangles tile the areas above, beside and below the box, leaving the box
        // itself uncovered.
        Rect[] rects = {
                new Rect(0, 0, cropRect.left, cropRect.top),
                new Rect(cropRect.left, 0, cropRect.right, cropRect.top),
                new Rect(cropRect.right, 0, getWidth(), cropRect.top),
                new Rect(0, cropRect.top, cropRect.left, cropRect.bottom),
                new Rect(cropRect.right, cropRect.top, getWidth(), cropRect.bottom),
                new Rect(0, cropRect.bottom, cropRect.left, getHeight()),
                new Rect(cropRect.left, cropRect.bottom, cropRect.right, getHeight()),
                new Rect(cropRect.right, cropRect.bottom, getWidth(), getHeight()),
        };
        // As an ARGB int, Integer.MIN_VALUE is 0x80000000, which is black at about half alpha.
        paint.setColor(Integer.MIN_VALUE);
        paint.setStyle(Paint.Style.FILL);
        for (int i = 0; i < rects.length; i++) {
            canvas.drawRect(rects[i], paint);
        }
        Rect clearRect = new Rect(this.cropRect);
        paint.setColor(0);
        canvas.drawRect(clearRect, paint);
        // The paint is reset so the bitmap draw below uses a default paint.
        paint.reset();

        // Draw mask
        Bitmap decodeResource = BitmapFactory.decodeResource(getContext().getResources(), R.drawable.head_photo_preview_circle_mask);
        canvas.drawBitmap(decodeResource, new Rect(0, 0, decodeResource.getWidth(), decodeResource.getHeight()), this.cropRect, paint);
    }
}
