/*
 * Centres its drawable vertically on the text line. getSize reports the drawable's right bound as
 * the width and reshapes the line's font metrics around the image. draw shifts the canvas so the
 * image sits midway between the line's top and bottom. Both methods catch any exception, and
 * getSize then falls back to a width of 20.
 */
package app.chat.robot;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.style.ImageSpan;

import androidx.annotation.NonNull;

public class CenteredImageSpan extends ImageSpan {
    public CenteredImageSpan(Drawable drawable, int verticalAlignment) {
        super(drawable, verticalAlignment);
    }

    @Override
    public void draw(@NonNull Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, @NonNull Paint paint) {
        try {
            Drawable drawable = getDrawable();
            canvas.save();
            // Center the drawable vertically within the line
            int transY = (bottom - top - drawable.getBounds().bottom) / 2 + top;
            // save and restore keep this translate from shifting later drawing on the canvas.
            canvas.translate(x, (float) transY);
            drawable.draw(canvas);
            canvas.restore();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public int getSize(@NonNull Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fmi) {
        try {
            Drawable drawable = getDrawable();
            Rect rect = drawable.getBounds();
            if (fmi != null) {
                Paint.FontMetricsInt paintFmi = paint.getFontMetricsInt();
                int paintHeight = paintFmi.bottom - paintFmi.top;
                int height = rect.bottom - rect.top;
                // Splits the image height around the baseline. With an image height of 40 and a
                // text height of 20, ascent and top become -(20 + 5) = -25 and descent and bottom
                // become 20 - 5 = 15, so the line is 40px tall.
                int t = height / 2 - paintHeight / 4;
                int topOffset = height / 2 + paintHeight / 4;
                fmi.ascent = -topOffset;
                fmi.top = -topOffset;
                fmi.bottom = t;
                fmi.descent = t;
            }

            // The width is rect.right, which equals the image width only when the bounds start at
            // x 0, as the adapter sets them.
            return rect.right;
        } catch (Exception e) {
            return 20;
        }
    }
}
