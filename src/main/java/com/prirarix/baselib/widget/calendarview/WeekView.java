/*
 * Draws one row of days with the same layering as the month view: base, then selection or mark,
 * then text, each supplied by a subclass that gets only an x offset.
 */
package com.prirarix.baselib.widget.calendarview;

import android.content.Context;
import android.graphics.Canvas;

/**
 * A single week row, drawn like a row of the month view.
 */
public abstract class WeekView extends BaseView {

    public WeekView(Context context) {
        super(context);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Always one item tall, whatever height the spec allows.
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), mItemHeight);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        prepareDraw();
        for (int i = 0; i < mItems.size(); i++) {
            Calendar calendar = mItems.get(i);
            // Days run left to right one item width apart, so the fourth day (i = 3) starts at 3 *
            // mItemWidth.
            int x = i * mItemWidth;
            boolean hasScheme = hasScheme(calendar);
            boolean isSelected = isSelected(calendar);
            onDrawBase(canvas, calendar, x);
            // The selected day shows its mark only when onDrawSelected returns true.
            boolean drawScheme = !isSelected;
            if (isSelected) {
                drawScheme = onDrawSelected(canvas, calendar, x, hasScheme);
            }
            if (hasScheme && drawScheme) {
                onDrawScheme(canvas, calendar, x);
            }
            onDrawText(canvas, calendar, x, hasScheme, isSelected);
        }
    }

    public abstract void onDrawBase(Canvas canvas, Calendar calendar, int x);

    public abstract void onDrawScheme(Canvas canvas, Calendar calendar, int x);

    /** @return whether the scheme mark is still drawn on the selected day */
    public abstract boolean onDrawSelected(Canvas canvas, Calendar calendar, int x, boolean hasScheme);

    public abstract void onDrawText(Canvas canvas, Calendar calendar, int x, boolean hasScheme, boolean isSelected);
}
