/*
 * Draws a square focus marker: a stroked square one third of the screen width wide, with short
 * ticks at the middle of each edge. The size is fixed when the view is built. onMeasure ignores
 * the parent's specs and sets the center and half side that onDraw reads, so drawing relies on
 * measurement having run first.
 */
package com.prirarix.whistle.module.videorecord.recordlib;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

import app.notice.util.UiUtils;

public class FocusView extends View {
    public Paint paint;
    public int focusSize;
    public int centerX, centerY;
    public int halfSize;

    public FocusView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FocusView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // For a 1080 px wide screen this gives 360 px, used for both width and height.
        focusSize = UiUtils.getScreenWidth(context) / 3;

        // 初始化画笔
        paint = new Paint();
        paint.setAntiAlias(true);             // 抗锯齿
        paint.setDither(true);                // 使用抖动效果
        paint.setColor(0xffffd06d);   // 画笔颜色
        paint.setStrokeWidth(7.0f);           // 画笔宽度
        paint.setStyle(Paint.Style.STROKE);   // 空心矩形
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawRect(centerX - halfSize, centerY - halfSize, centerX + halfSize, centerY + halfSize, paint);
        // Each tick is focusSize / 10 long and starts 2 px from the edge, for example 36 px on a
        // 360 px view.
        canvas.drawLine(2, getHeight() / 2, focusSize / 10, getHeight() / 2, paint);            // 左侧线
        canvas.drawLine(getWidth() - 2, getHeight() / 2, getWidth() - focusSize / 10, getHeight() / 2, paint);        // 右侧线
        canvas.drawLine(getWidth() / 2, 2, getWidth() / 2, focusSize / 10, paint);           // 上方的线
        canvas.drawLine(getWidth() / 2, getHeight() - 2, getWidth() / 2, getHeight() - focusSize / 10, paint);// 下方的线
    }

    /**
     * 控件大小固定为屏幕宽度的三分之一
     */
    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // For 360 px the center is 180 and halfSize is 178, which keeps the square 2 px inside the
        // view bounds.
        centerX = centerY = (int) (focusSize / 2d);
        halfSize = (int) (focusSize / 2d) - 2;
        // Replaces whatever size the parent measured, so layout sizes for this view have no
        // effect.
        setMeasuredDimension(focusSize, focusSize);
    }
}
