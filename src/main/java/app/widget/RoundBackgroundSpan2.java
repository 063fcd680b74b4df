/*
 * Replaces its text range with the same text drawn in textColor at textSize on a rounded rectangle
 * of backgroundColor. getSize sets the text size, measures the range and stores the width plus
 * horizontalPadding in textWidth. draw uses textWidth as the rectangle width, so getSize must run
 * before draw for the same range.
 */
package app.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.style.ReplacementSpan;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * 继承Replacement可以替换文本的内容，对应的内容就是返回字符的长度
 */
public class RoundBackgroundSpan2 extends ReplacementSpan {
    //背景颜色
    public int backgroundColor;
    //文字颜色
    public final int textColor;
    //文字宽度
    public int textWidth;
    //文字大小
    public float textSize = 27;
    //两侧间距
    public int horizontalPadding;
    public Context context;

    public RoundBackgroundSpan2(Context context, int backgroundColor, int textColor, int horizontalPadding) {
        this.backgroundColor = backgroundColor;
        this.textColor = textColor;
        this.horizontalPadding = horizontalPadding;
        this.context = context;
    }

    /**
     * @param canvas   用来画字的画布
     * @param text     范围内的字符传
     * @param start    范围的起始下标
     * @param end      范围的终了下标
     * @param x        当前范围的起点位置x值
     * @param top      当前行内容的top坐标
     * @param y        描画文字的baseline
     * @param bottom   当前行内容的bottom坐标
     * @param paint    画笔对象
     */
    @Override
    public void draw(@NonNull Canvas canvas,CharSequence text, int start, int end, float x, int top, int y, int bottom, @NonNull Paint paint) {
        //设置画笔
        int paintColor = paint.getColor();
        paint.setColor(backgroundColor);
        paint.setAntiAlias(true);
        //矩形
        float padding=(paint.descent() - paint.ascent() - 54) / 2;
        RectF rect = new RectF(x, y+paint.ascent() + padding, x + textWidth, y+paint.descent()- padding);
        // horizontalPadding is also the corner radius.
        canvas.drawRoundRect(rect, horizontalPadding, horizontalPadding, paint);
        paint.setColor(textColor);
        // The size is set after the box is placed, so the box uses the paint's size as it was
        // passed in.
        paint.setTextSize(textSize);
        //绘制文字
        canvas.drawText(text, start, end, x + horizontalPadding / 2, y-padding-5, paint);
    }

    @Override
    public int getSize(@NonNull Paint paint, CharSequence text, int start, int end, @Nullable Paint.FontMetricsInt fm) {
        paint.setTextSize(textSize);
        //获取字的长度，这里要加上两侧的间距
        textWidth = (int) (paint.measureText(text, start, end) + horizontalPadding);
        return textWidth;
    }
}
