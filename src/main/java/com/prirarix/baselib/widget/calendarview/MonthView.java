/*
 * Lays out a month's days seven to a row and draws each cell in a fixed order, leaving the look of
 * each layer to a subclass through four abstract hooks.
 */
package com.prirarix.baselib.widget.calendarview;

import android.content.Context;
import android.graphics.Canvas;

/**
 * The weeks of one month. Each cell is drawn as base, then the selection and the scheme mark,
 * then the text; subclasses decide how each part looks.
 */
public abstract class MonthView extends BaseView {

    public MonthView(Context context) {
        super(context);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Rounds up to whole weeks: 35 days give 5 rows, 36 give 6.
        int rows = (mItems.size() + 6) / 7;
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), rows * mItemHeight);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        prepareDraw();
        for (int i = 0; i < mItems.size(); i++) {
            Calendar calendar = mItems.get(i);
            // Cell i sits in column i % 7 and row i / 7, so i = 9 is column 2 of row 1.
            int x = (i % 7) * mItemWidth;
            int y = (i / 7) * mItemHeight;
            boolean hasScheme = hasScheme(calendar);
            boolean isSelected = isSelected(calendar);
            onDrawBase(canvas, calendar, x, y);
            // An unselected day gets its mark whenever it has one; a selected day gets it only if
            // onDrawSelected returns true.
            boolean drawScheme = !isSelected;
            if (isSelected) {
                drawScheme = onDrawSelected(canvas, calendar, x, y, hasScheme);
            }
            if (hasScheme && drawScheme) {
                onDrawScheme(canvas, calendar, x, y);
            }
            // Text comes last so it sits above the base, selection and mark.
            onDrawText(canvas, calendar, x, y, hasScheme, isSelected);
        }
    }

    /** Drawn first for every day, e.g. today's background. */
    public abstract void onDrawBase(Canvas canvas, Calendar calendar, int x, int y);

    public abstract void onDrawScheme(Canvas canvas, Calendar calendar, int x, int y);

    /** @return whether the scheme mark is still drawn on the selected day */
    public abstract boolean onDrawSelected(Canvas canvas, Calendar calendar, int x, int y, boolean hasScheme);

    public abstract void onDrawText(Canvas canvas, Calendar calendar, int x, int y, boolean hasScheme, boolean isSelected);
}
