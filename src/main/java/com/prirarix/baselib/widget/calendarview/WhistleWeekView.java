/*
 * Draws each day cell of a week row: a theme-colored rounded rectangle behind today, the same
 * rectangle in the selected paint behind any other selected day, the day number, and a small dot
 * at the upper right of the number on days with a scheme. onPreviewHook sizes the rectangle from
 * dimension resources, so it must run before the rectangle is drawn; until then its width, height
 * and radius stay 0.
 */
package com.prirarix.baselib.widget.calendarview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;

import com.prirarix.baselib.R;

import app.text.TextHelper;
import app.notice.util.CommonUtils;

public class WhistleWeekView extends WeekView {

    private static final int CURRENT_DAY_SCHEME_COLOR = Color.parseColor("#FFFFFF");
    private static final int CURRENT_DAY_BG_COLOR = CommonUtils.getColorCompat(R.color.app_theme_color);

    /**
     * Read once at construction and, unlike the rectangle sizes, not multiplied by the delegate's
     * scale.
     */
    private final float SCHEME_RADIUS=getResources().getDimension(R.dimen.calendar_whistle_scheme_radius);

    //选中的背景（矩形背景）
    private float SELECTED_BG_WIDTH;
    private float SELECTED_BG_HEIGHT;
    private float SELECTED_BG_RADIUS;

    private Paint mCurrentSchemePaint = new Paint();
    /**
     * Fills today's rectangle with the theme color.
     */
    private Paint mCurrentBgPaint;


    public WhistleWeekView(Context context) {
        super(context);

        //今天的原点
        mCurrentSchemePaint.setAntiAlias(true);
        mCurrentSchemePaint.setStyle(Paint.Style.FILL);

        mCurrentBgPaint = TextHelper.setPaintColor(mCurrentSchemePaint, CURRENT_DAY_SCHEME_COLOR);
        mCurrentBgPaint.setAntiAlias(true);
        mCurrentBgPaint.setStyle(Paint.Style.FILL);
        mCurrentBgPaint.setColor(CURRENT_DAY_BG_COLOR);
    }

    /**
     * Draws only for today, while onDrawSelected skips today, so a cell never gets both
     * rectangles.
     */
    @Override
    public void onDrawBase(Canvas canvas, Calendar calendar, int x) {
        //绘制今日背景
        if (calendar.isCurrentDay()){
            //左上角的坐标
            float left = TextHelper.computeFloatDivided(mItemWidth, SELECTED_BG_WIDTH, 2, x);
            // Centers the rectangle vertically: a cell height of 100 and a rectangle height of 60
            // give a top of 20.
            float top = (mItemHeight-SELECTED_BG_HEIGHT)/2;

            RectF rect = new RectF(
                    left,  top,
                    left+SELECTED_BG_WIDTH, top+SELECTED_BG_HEIGHT);

            canvas.drawRoundRect(rect, SELECTED_BG_RADIUS, SELECTED_BG_RADIUS, mCurrentBgPaint);
        }
    }


    /**
     * Places the dot using the measured bounds of the day number. A cell width of 100 and a text
     * width of 20 give left 40, so cx is x + 60 + radius. A cell height of 100 and a text height
     * of 30 give top 35, so a radius of 4 puts cy at 31, just above the number.
     */
    @Override
    public void onDrawScheme(Canvas canvas, Calendar calendar, int x) {
        Rect bounds = new Rect();

        String day = String.valueOf(calendar.getDay());
        mSchemeTextPaint.getTextBounds(day, 0, day.length(), bounds);

        int tw = bounds.width();
        int th = bounds.height();

        int left = (mItemWidth-tw)/2;
        int top = (mItemHeight-th)/2;

        float cx = x + left + tw +  SCHEME_RADIUS;
        float cy = top - SCHEME_RADIUS;

        // Today gets the white dot so that it shows against the theme-colored background.
        Paint paint = calendar.isCurrentDay() ? mCurrentSchemePaint: mSchemePaint;

        canvas.drawCircle(cx,cy,SCHEME_RADIUS,paint);
    }


    @Override
    public boolean onDrawSelected(Canvas canvas, Calendar calendar, int x, boolean hasScheme) {
        //绘制选中背景（今日除外）
        if (!calendar.isCurrentDay()){
            //左上角的坐标
            float left = TextHelper.computeFloatDivided(mItemWidth, SELECTED_BG_WIDTH, 2, x);
            float top = (mItemHeight-SELECTED_BG_HEIGHT)/2;

            RectF rect = new RectF(
                    left,  top,
                    left+SELECTED_BG_WIDTH, top+SELECTED_BG_HEIGHT);

            canvas.drawRoundRect(rect, SELECTED_BG_RADIUS, SELECTED_BG_RADIUS, mSelectedPaint);
        }
        return true;
    }

    @Override
    public void onDrawText(Canvas canvas, Calendar calendar, int x, boolean hasScheme, boolean isSelected) {
        //绘制数值
        float mTextBaseLine = this.mTextBaseLine;

        int cx = x + mItemWidth / 2;
        // Selection takes priority. Otherwise today's paint beats the scheme paint, and plain days
        // use the current-month paint.
        if (isSelected) {
            canvas.drawText(String.valueOf(calendar.getDay()),
                    cx,
                    mTextBaseLine,
                    mSelectTextPaint);
        } else {
            canvas.drawText(String.valueOf(calendar.getDay()),
                    cx,
                    mTextBaseLine,
                    hasScheme ? calendar.isCurrentDay() ? mCurDayTextPaint :
                            mSchemeTextPaint : (calendar.isCurrentDay() ? mCurDayTextPaint :
                            mCurMonthTextPaint));
        }
    }

    @Override
    public void onPreviewHook() {
        // Scaled by the delegate, so a 40-pixel width at scale 1.5 becomes 60.
        SELECTED_BG_WIDTH=getResources().getDimension(R.dimen.calendar_whistle_select_bg_width)*mDelegate.getScale();
        SELECTED_BG_HEIGHT=getResources().getDimension(R.dimen.calendar_whistle_select_bg_height)*mDelegate.getScale();
        SELECTED_BG_RADIUS=getResources().getDimension(R.dimen.calendar_whistle_select_bg_rect_circle_radius)*mDelegate.getScale();
    }
}
