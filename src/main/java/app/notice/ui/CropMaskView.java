/*
 * Draws a crop overlay on each draw: it centers a rectangle of cropWidth by cropHeight in the
 * view, shades everything around it with translucent black, and stretches a mask drawable into
 * that rectangle. The rectangle is kept in cropRect, so getRectViewDisplayRect reports where the
 * crop area was last drawn.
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

public class CropMaskView extends View {

    public final Paint maskPaint = new Paint();
    public final Rect cropRect = new Rect();
    public ImageViewTouch imageView;
    public int maskStyle;
    public int displayWidth;
    public int cropHeight;
    public int cropWidth;

    public CropMaskView(ImageViewTouch imageView, Context context, int maskStyle, int displayWidth, int maskWidth, int maskHeight) {
        super(context);
        this.imageView = imageView;
        this.maskStyle = maskStyle;
        this.displayWidth = displayWidth;
        this.cropWidth = maskWidth;
        this.cropHeight = maskHeight;
    }

    /**
     * 裁剪区域
     */
    public Rect getRectViewDisplayRect() {
        // Returns the shared Rect that onDraw rewrites, so its values come from the most recent
        // draw and are all zero before the first one.
        return cropRect;
    }

    public final void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // The filter sets anti-aliasing and bitmap filtering on every paint used with this canvas,
        // including the one given to drawBitmap.
        canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
        maskPaint.setFlags(Paint.ANTI_ALIAS_FLAG);
        //使用黑色半透明透明来进行绘制
        int height = this.getHeight();
        // Integer halves center the rectangle; for a view 1080 wide and a cropWidth of 600, left
        // is 240 and right is 840.
        cropRect.left = (this.getWidth() - cropWidth) / 2;
        cropRect.right = (this.getWidth() + cropWidth) / 2;

        cropRect.top = (this.getHeight() - cropHeight) / 2;
        cropRect.bottom = (this.getHeight() + cropHeight) / 2;
        //用八个矩形绘制出中间空出来的图形。
        Rect[] recs = {
                new Rect(0, 0, cropRect.left, cropRect.top),
                new Rect(cropRect.left, 0, cropRect.right, cropRect.top),
                new Rect(cropRect.right, 0, this.getWidth(), cropRect.top),

                new Rect(0, cropRect.top, cropRect.left, cropRect.bottom),
                new Rect(cropRect.right, cropRect.top, this.getWidth(), cropRect.bottom),

                new Rect(0, cropRect.bottom, cropRect.left, this.getHeight()),
                new Rect(cropRect.left, cropRect.bottom, cropRect.right, this.getHeight()),
                new Rect(cropRect.right, cropRect.bottom, this.getWidth(), this.getHeight())
        };
        maskPaint.setColor(0x7f000000);
        maskPaint.setStyle(Paint.Style.FILL);

        // The eight rectangles tile the view around cropRect, so only the crop area stays
        // unshaded.
        for (int i = 0; i < 8; i++) {
            canvas.drawRect(recs[i], maskPaint);
        }
        Rect outRect = new Rect(cropRect);

        //用透明色把中间空出来的矩形绘制一遍
        maskPaint.setColor(0x00000000);
        canvas.drawRect(outRect, maskPaint);
        // Reset clears the zero-alpha color set just above; drawBitmap uses the paint's alpha, so
        // without it the mask would be drawn invisible.
        maskPaint.reset();

        Bitmap maskBackground = null;

        maskBackground = BitmapFactory.decodeResource(this.getContext().getResources(), R.drawable.head_photo_preview_circle_mask);

        Rect rect = new Rect(0, 0, maskBackground.getWidth(), maskBackground.getHeight());
        // The whole bitmap is the source and is scaled into cropRect, whatever its own size.
        canvas.drawBitmap(maskBackground, rect, cropRect, maskPaint);
    }
}
