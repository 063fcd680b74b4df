/*
 * Draws each day cell of a single-week row for the calendar widget by overriding WeekView's hooks,
 * which pass only an x offset, so vertical positions are measured from the row top. onPreviewHook
 * sets the circle radius that onDrawBase (today's background) and onDrawSelected (selection)
 * share. onDrawText draws the day number and, when the delegate shows lunar dates, calls
 * drawLunarText for the label near the bottom. onDrawScheme draws a dot below the number.
 */
package com.prirarix.baselib.widget.calendarview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;

import com.prirarix.baselib.BaseApplication;
import com.prirarix.baselib.R;

import app.text.TextHelper;
import app.util2.ColorUtils;
import app.util2.DensityUtils;

/**
 * 日历控件周视图
 *
 */
public class AgendaWeekView extends WeekView {

    private static final int CURRENT_DAY_SCHEME_COLOR = Color.parseColor("#FFFFFF");
    /**
     * Fill color of today's background circle, computed once when the class loads.
     */
    private static final int CURRENT_DAY_BG_COLOR = ColorUtils.INSTANCE.getAdjustedThemeColor(BaseApplication.instance,
            1);
    //当前日期是否与默认选中日期不一样
    private boolean differentToday = true;
    private Paint mCurrentSchemePaint;
    private Paint mCurrentBgPaint;
    private float SELECTED_BG_WIDTH;
    private float SELECTED_BG_HEIGHT;
    /**
     * Has no value until onPreviewHook runs, and the circles drawn before then use 0.
     */
    private float SELECTED_BG_RADIUS;
    private final float SCHEME_RADIUS = getResources().getDimension(R.dimen.calendar_scheme_radius);
    private float DATE_TOP_MARGIN = getResources().getDimension(R.dimen.calendar_date_text_top_margin);
    private float LUNAR_BOTTOM_MARGIN = getResources().getDimension(R.dimen.calendar_lunar_text_bottom_margin);
    /**
     * Gap between the circle and the shorter cell side.
     */
    private float SELECTED_BG_PADDING;
    private final Paint.FontMetrics mFMDate;
    private final Paint.FontMetrics mFMLunar;

    public AgendaWeekView(Context context) {
        super(context);

        mCurrentSchemePaint = new Paint();
        mCurrentSchemePaint.setAntiAlias(true);
        mCurrentSchemePaint.setStyle(Paint.Style.FILL);
        // The paint returned here is recolored to the today background color and used by
        // onDrawBase.
        mCurrentBgPaint = TextHelper.setPaintColor(mCurrentSchemePaint, CURRENT_DAY_SCHEME_COLOR);
        mCurrentBgPaint.setAntiAlias(true);
        mCurrentBgPaint.setStyle(Paint.Style.FILL);
        mCurrentBgPaint.setColor(CURRENT_DAY_BG_COLOR);
        //选中天数背景默认与select圆圈距离为5
        SELECTED_BG_PADDING = DensityUtils.dpToPx(5.0F, context);
        // Turns off synthetic bold on the day-number paints so every cell renders at the same
        // weight.
        mSelectTextPaint.setFakeBoldText(false);
        mCurDayTextPaint.setFakeBoldText(false);
        mCurMonthTextPaint.setFakeBoldText(false);
        mSchemeTextPaint.setFakeBoldText(false);

        // These metrics are a snapshot taken after the paints are configured; later text-size
        // changes on the paints are not reflected.
        mFMDate = mCurMonthTextPaint.getFontMetrics();
        mFMLunar = mCurMonthLunarTextPaint.getFontMetrics();
    }

    private void drawLunarText(Canvas canvas, Calendar calendar, int x, boolean hasScheme, boolean isSelected) {
        // The baseline sits the lunar descent plus the bottom margin above the row bottom. For
        // example, with a height of 80, a descent of 4 and a margin of 6, it is 70.
        float mTextBaseLine = mItemHeight - mFMLunar.descent - LUNAR_BOTTOM_MARGIN;
        // The selected paint comes first, then the scheme paint, then the plain paint for today,
        // the current month or another month.
        if (isSelected) {
            canvas.drawText(calendar.getLunar(), x,
                    mTextBaseLine, mSelectedLunarTextPaint);
        } else if (hasScheme) {
            canvas.drawText(calendar.getLunar(), x,
                    mTextBaseLine, calendar.isCurrentDay() ? mCurDayLunarTextPaint :
                            calendar.isCurrentMonth() ? mSchemeLunarTextPaint : mOtherMonthLunarTextPaint);
        } else {
            canvas.drawText(calendar.getLunar(), x,
                    mTextBaseLine, calendar.isCurrentDay() ? mCurDayLunarTextPaint :
                            calendar.isCurrentMonth() ? mCurMonthLunarTextPaint : mOtherMonthLunarTextPaint);
        }
    }

    @Override
    public void onDrawBase(Canvas canvas, Calendar calendar, int x) {
        //当天日期的背景圆
        if (differentToday && calendar.isCurrentDay()) {
            // The circle is centered on the cell. The vertical center is mItemHeight / 2 because
            // the row starts at y = 0.
            canvas.drawCircle(mItemWidth / 2 + x, mItemHeight / 2, SELECTED_BG_RADIUS, mCurrentBgPaint);
        }
    }

    @Override
    public void onDrawScheme(Canvas canvas, Calendar calendar, int x) {
        Rect rect = new Rect();
        String temp = String.valueOf(calendar.getDay());
        mSchemeTextPaint.getTextBounds(temp, 0, temp.length(), rect);
        int w = rect.width();
        int h = rect.height();
        // The dot sits midway between the bottom of the digit box and the row bottom. For example,
        // with a height of 80 and a digit height of 20, yOffset is 30 and cy is 65.
        int xOffset = (mItemWidth - w) / 2;
        int yOffset = (mItemHeight - h) / 2;
        float cx = x + mItemWidth / 2;
        float cy = mItemHeight - yOffset / 2;
        if (!mDelegate.isShowLunar()) {
            //绘制没有农历圆点
            cy -= Math.abs(mFMLunar.ascent) / 2;
            canvas.drawCircle(cx, cy, SCHEME_RADIUS, mSchemePaint);
        } else {
            canvas.drawCircle(cx, cy, SCHEME_RADIUS, mSchemePaint);
        }
    }

    @Override
    public boolean onDrawSelected(Canvas canvas, Calendar calendar, int x, boolean hasScheme) {
        canvas.drawCircle(mItemWidth / 2 + x, mItemHeight / 2, SELECTED_BG_RADIUS, mSelectedPaint);
        // Returning true tells WeekView that a selection background was drawn.
        return true;
    }

    @Override
    public void onDrawText(Canvas canvas, Calendar calendar, int x, boolean hasScheme, boolean isSelected) {
        float cy;
        if (mDelegate.isShowLunar()) {
            // With lunar shown, the digit's top is pinned by DATE_TOP_MARGIN so the label fits
            // below it.
            cy = DATE_TOP_MARGIN + Math.abs(mFMDate.ascent);
        } else {
            // Without lunar, the digit is centered. For example, with a height of 80 and an ascent
            // of -30, the baseline is 40+15 = 55.
            cy = mItemHeight / 2 + Math.abs(mFMDate.ascent) / 2;
        }
        final float mTextBaseLine = cy;
        int cx = x + mItemWidth / 2;
        if (isSelected) {
            canvas.drawText(String.valueOf(calendar.getDay()), cx, mTextBaseLine, mSelectTextPaint);
        } else if (hasScheme) {
            canvas.drawText(String.valueOf(calendar.getDay()), cx, mTextBaseLine, calendar.isCurrentDay() ? mCurDayTextPaint :
                    calendar.isCurrentMonth() ? mSchemeTextPaint : mSchemeTextPaint);

        } else {
            canvas.drawText(String.valueOf(calendar.getDay()), cx, mTextBaseLine, calendar.isCurrentDay() ? mCurDayTextPaint :
                    calendar.isCurrentMonth() ? mCurMonthTextPaint : mCurMonthTextPaint);
        }
        if (mDelegate.isShowLunar()) {
            drawLunarText(canvas, calendar, cx, hasScheme, isSelected);
        }
    }

    @Override
    public void onPreviewHook() {
        // Scaled resource sizes are loaded first, then the radius is replaced by a value derived
        // from the cell size.
        SELECTED_BG_WIDTH = getResources().getDimension(R.dimen.calendar_select_bg_width) * mDelegate.getScale();
        SELECTED_BG_HEIGHT = getResources().getDimension(R.dimen.calendar_select_bg_height) * mDelegate.getScale();
        SELECTED_BG_RADIUS = getResources().getDimension(R.dimen.calendar_select_bg_rect_circle_radius) * mDelegate.getScale();
        // The radius is half of the shorter side minus the padding on both ends. For example, a
        // 100 by 80 cell with 10 px padding gives 30.
        if (mItemWidth >= mItemHeight) {
            SELECTED_BG_RADIUS = (mItemHeight - SELECTED_BG_PADDING * 2) / 2f;
        } else {
            SELECTED_BG_RADIUS = (mItemWidth - SELECTED_BG_PADDING * 2) / 2f;
        }
    }
}
