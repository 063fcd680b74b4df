/*
 * Shows its image cropped to an oval that fills the view by giving BaseImageView an opaque black
 * oval as the mask, so a square view gives a circle.
 */
package com.prirarix.whistle.common.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;

public class CircleImageView extends BaseImageView {

    public CircleImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

    }

    public CircleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);

    }

    /**
     * The area outside the oval stays transparent, so DST_IN removes the image there; the oval
     * counts only through its full alpha, not its color.
     */
    public static Bitmap createCircleBitmap(int w, int h) {
        Bitmap output = Bitmap.createBitmap(w,
                h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.BLACK);
        canvas.drawOval(new RectF(0, 0, w, h), paint);
        return output;
    }

    @Override
    public Bitmap getBitmap() {
        // A new mask is built at the current size each time BaseImageView asks for one.
        return createCircleBitmap(getWidth(), getHeight());
    }

}
