/*
 * Text span that replaces its range with a rounded, filled badge carrying the same text in its own
 * size and color. getSize reports the badge width and reserves the badge height above the
 * baseline. draw paints the rounded background from the line's top, then draws the text with its
 * baseline centered inside. Both methods measure the text the same way, through measureText with a
 * fresh Paint at this span's text size.
 */
package app.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.text.style.ReplacementSpan;
import android.util.TypedValue;

import app.notice.util.CommonUtils;

import com.prirarix.baselib.R;

public class RoundBackgroundSpan extends ReplacementSpan {

    public int radius;
    public float textSize;
    public int backgroundColor;
    public int textColor = CommonUtils.getColorCompat(R.color.base_text_color_2);
    public int paddingLeft, paddingRight, paddingTop, paddingBottom;

    /**
     * Uses 10dp text with 4dp padding on every side, so the badge is 18dp tall.
     */
    public RoundBackgroundSpan(Context context, int backgroundColor, int radius) {
        this.backgroundColor = backgroundColor;
        this.radius = radius;
        //文字大小
        textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10,
                context.getResources().getDisplayMetrics());
        //上下间距
        paddingTop =
        paddingBottom = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4,
                context.getResources().getDisplayMetrics());
        //左右距离
        paddingLeft =
        paddingRight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4,
                context.getResources().getDisplayMetrics());
    }

    /**
     * Vertical padding is (18 - textSize) / 2 dp with integer division, so the badge stays near
     * 18dp tall: textSize 10 gives 4dp and 11 gives 3dp. Above 18, the padding becomes negative.
     */
    public RoundBackgroundSpan(Context context, int backgroundColor, int textSize, int radius) {
        this.backgroundColor = backgroundColor;
        this.radius = radius;
        //文字大小
        this.textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, textSize,
                context.getResources().getDisplayMetrics());
        //上下间距
        paddingTop =
        paddingBottom = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, (18-textSize)/2,
                context.getResources().getDisplayMetrics());
        //左右距离
        paddingLeft =
        paddingRight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4,
                context.getResources().getDisplayMetrics());
    }

    public final int measureText(CharSequence text, int start, int end) {
        Rect rect = new Rect();
        Paint pt = new Paint();
        pt.setTextSize(textSize);
        pt.getTextBounds(text.toString(), start, end, rect);
        // rect.right is the right edge of the tight ink bounds, which can differ from the text's
        // advance width.
        return rect.right;
    }

    @Override
    public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
        int textWidth = measureText(text, start, end);
        int width = textWidth + paddingLeft + paddingRight;
        // The cast truncates the float sum toward zero.
        int height = (int) (textSize + paddingTop + paddingBottom);
        if (fm != null) {
            // The whole badge sits above the baseline, so descent and bottom are zero.
            fm.ascent = -height;
            fm.descent = 0;
            fm.top = fm.ascent;
            fm.bottom = 0;
        }
        return width;
    }

    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, Paint paint) {
        int textWidth = measureText(text, start, end);
        int width = textWidth + paddingLeft + paddingRight;
        int height = (int) (textSize + paddingTop + paddingBottom);
        canvas.save();
        // reset clears any state the layout left on the shared paint before it is recolored.
        paint.reset();
        paint.setAntiAlias(true);
        // Drawn from the line's top, given the metrics set in getSize.
        canvas.translate(x, top);
        //画背景
        RectF rectF = new RectF(0, 0, width, height);
        paint.setColor(backgroundColor);
        canvas.drawRoundRect(rectF, radius, radius, paint);
        //画文字
        paint.reset();
        paint.setColor(textColor);
        paint.setStrokeWidth(3);
        paint.setTextSize(textSize);
        paint.setTextAlign(Paint.Align.LEFT);
        paint.setAntiAlias(true);
        Paint.FontMetricsInt fontMetrics = paint.getFontMetricsInt();
        // This is the free space left after the font's top-to-bottom extent. For example, height
        // 54 with top -32 and bottom 8 gives 14, so the baseline lands at 7 + 32 = 39.
        int offset = height - fontMetrics.bottom + fontMetrics.top;
        //baseline居中后的位置
        y = offset / 2 - fontMetrics.top; // 文字竖直居中
        canvas.drawText(text.toString().substring(start, end), paddingLeft, y, paint);
        canvas.restore();
    }
}
