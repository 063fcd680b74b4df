/*
 * Overrides getBitmap so the image view gets an opaque black rectangle covering its full current
 * size. createSolidBitmap paints the whole area with an anti-aliased black paint on a new
 * ARGB_8888 bitmap, and is static so it can be used without a view.
 */
package com.prirarix.whistle.common.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;

public class RectangleImageView extends BaseImageView {
    public RectangleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RectangleImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public Bitmap getBitmap() {
        // Bitmap.createBitmap rejects a width or height of 0, so this has to run after the view
        // has been laid out.
        int width = getWidth();
        int height = getHeight();
        return createSolidBitmap(width, height);
    }

    public static Bitmap createSolidBitmap(int width, int height) {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.BLACK);
        RectF rectF = new RectF(0, 0, width, height);
        canvas.drawRect(rectF, paint);
        return bitmap;
    }


}
