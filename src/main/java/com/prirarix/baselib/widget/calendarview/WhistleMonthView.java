/*
 * Draws each day cell of a month grid. A rounded rectangle in mCurrentBgPaint marks today in
 * onDrawBase, and the same rectangle in mSelectedPaint marks any selected day other than today. A
 * small dot sits at the top-right corner of the day number for days that have a scheme. The number
 * itself is drawn in a paint chosen by selection, scheme, today and month. The constructor reads
 * all sizes from dimension resources once, so the draw methods only do arithmetic.
 */
package com.prirarix.baselib.widget.calendarview;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;

import com.prirarix.baselib.BaseApplication;
import com.prirarix.baselib.R;

import app.text.TextHelper;
import app.util2.ColorUtils;

public class WhistleMonthView extends MonthView {

    private static final int CURRENT_DAY_SCHEME_COLOR = Color.parseColor("#FFFFFF");

    private final static int CURRENT_DAY_BG_COLOR = ColorUtils.INSTANCE.getAdjustedThemeColor(BaseApplication.instance, 1);

    /**
     * Pixel size of the rounded rectangle, used both for today's background and for the selected
     * background so the two line up exactly.
     */
    private final float SELECTED_BG_WIDTH;

    private final float SELECTED_BG_HEIGHT;

    private final float SELECTED_BG_RADIUS;

    /**
     * Radius of the scheme dot; onDrawScheme also uses it as the offset from the text bounds.
     */
    private final float SCHEME_RADIUS;

    /**
     * Fill paint for the scheme dot on today, so the dot can stand out against today's background.
     */
    private Paint mCurrentSchemePaint = new Paint();

    private Paint mCurrentBgPaint;

    public WhistleMonthView(Context context) {
        super(context);
        Resources resources = getResources();
        SELECTED_BG_WIDTH = resources.getDimension(R.dimen.calendar_whistle_select_bg_width);
        SELECTED_BG_HEIGHT = resources.getDimension(R.dimen.calendar_whistle_select_bg_height);
        SELECTED_BG_RADIUS = resources.getDimension(R.dimen.calendar_whistle_select_bg_rect_circle_radius);
        SCHEME_RADIUS = resources.getDimension(R.dimen.calendar_whistle_scheme_radius);

        mCurrentSchemePaint.setAntiAlias(true);
        mCurrentSchemePaint.setStyle(Paint.Style.FILL);

        mCurrentBgPaint = TextHelper.setPaintColor(mCurrentSchemePaint, CURRENT_DAY_SCHEME_COLOR);
        mCurrentBgPaint.setAntiAlias(true);
        mCurrentBgPaint.setStyle(Paint.Style.FILL);
        mCurrentBgPaint.setColor(CURRENT_DAY_BG_COLOR);
    }

    @Override
    public void onDrawBase(Canvas canvas, Calendar calendar, int x, int y) {
        float left;
        float top;
        RectF bgRect;
        // Only today gets a base background; other days get their background from onDrawSelected
        // when selected.
        if (calendar.isCurrentDay()) {
            left = TextHelper.computeFloatDivided(mItemWidth, SELECTED_BG_WIDTH, 2.0f, x);
            top = TextHelper.computeFloatDivided(mItemHeight, SELECTED_BG_HEIGHT, 2.0f, y);
            bgRect = new RectF(left, top, left + SELECTED_BG_WIDTH, top + SELECTED_BG_HEIGHT);
            canvas.drawRoundRect(bgRect, SELECTED_BG_RADIUS, SELECTED_BG_RADIUS, mCurrentBgPaint);
        }
    }

    @Override
    public void onDrawScheme(Canvas canvas, Calendar calendar, int x, int y) {
        Rect textBounds = new Rect();
        String day = String.valueOf(calendar.getDay());
        // Measures the digits with the scheme text paint so the dot can be placed against the
        // number's real bounds.
        mSchemeTextPaint.getTextBounds(day, 0, day.length(), textBounds);

        int textWidth = textBounds.width();
        int textHeight = textBounds.height();
        int directionMarginX = (mItemWidth - textWidth) / 2;
        int directionMarginY = (mItemHeight - textHeight) / 2;
        // Puts the dot's left edge on the text's right edge, e.g. cell 100, text 20, radius 4, x
        // 0: margin 40, centerX 64.
        float centerX = x + directionMarginX + textWidth + SCHEME_RADIUS;
        // Puts the dot's bottom on the top of the text box, assuming the text is vertically
        // centred in the cell.
        float centerY = y + directionMarginY - SCHEME_RADIUS;
        Paint bspPaint = calendar.isCurrentDay() ? mCurrentSchemePaint : mSchemePaint;
        canvas.drawCircle(centerX, centerY, SCHEME_RADIUS, bspPaint);
    }

    @Override
    public boolean onDrawSelected(Canvas canvas, Calendar calendar, int x, int y, boolean hasScheme) {
        float left;
        float top;
        RectF bgRect;
        // Today already has its own background from onDrawBase, so the selected rectangle is
        // skipped for it.
        if (!calendar.isCurrentDay()) {
            left = TextHelper.computeFloatDivided(mItemWidth, SELECTED_BG_WIDTH, 2.0f, x);
            top = TextHelper.computeFloatDivided(mItemHeight, SELECTED_BG_HEIGHT, 2.0f, y);
            bgRect = new RectF(left, top, left + SELECTED_BG_WIDTH, top + SELECTED_BG_HEIGHT);
            canvas.drawRoundRect(bgRect, SELECTED_BG_RADIUS, SELECTED_BG_RADIUS, mSelectedPaint);
        }
        // Returns true whether or not a rectangle was drawn.
        return true;
    }

    @Override
    public void onDrawText(Canvas canvas, Calendar calendar, int x, int y, boolean hasScheme, boolean isSelected) {

        int cx = x + mItemWidth / 2;
        int top = y;
        float baseLineY = mTextBaseLine + top;
        // Selection wins over scheme, and within each branch today's paint wins over the month
        // paints.
        if (isSelected) {
            canvas.drawText(String.valueOf(calendar.getDay()), cx, baseLineY, mSelectTextPaint);
        } else if (hasScheme) {
            // 如果有日程信息则文字用scheme paint
            // 是当天用 cur day paint
            // 否则用 other month paint, 非当前月的text用
            Paint textPaint = calendar.isCurrentDay() ? mCurDayTextPaint : calendar.isCurrentMonth() ? mSchemeTextPaint : mOtherMonthTextPaint;
            canvas.drawText(String.valueOf(calendar.getDay()), cx, baseLineY, textPaint);
        } else {
            Paint textPaint = calendar.isCurrentDay() ? mCurDayTextPaint : calendar.isCurrentMonth() ? mCurMonthTextPaint : mOtherMonthTextPaint;
            canvas.drawText(String.valueOf(calendar.getDay()), cx, baseLineY, textPaint);
        }
    }

}
