/*
 * The constructor builds the text paints (centred and bold) and the fill paints. setup links the
 * view to the shared CalendarViewDelegate and its CalendarView. applyScale resizes the text and
 * the cells, and prepareDraw derives the cell width and text baseline before calling
 * onPreviewHook. mItems holds the days in reading order, seven per row, and a tap is mapped from
 * its position back to one of them.
 */
package com.prirarix.baselib.widget.calendarview;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.prirarix.baselib.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Common part of the month and week views: the day cells in rows of seven, the paints the
 * subclasses draw with, and taps on a day, which go to the CalendarView.
 */
public abstract class BaseView extends View {
    public static final float DAY_TEXT_SIZE_SP = 16;
    public static final float LUNAR_TEXT_SIZE_SP = 10;

    public CalendarViewDelegate mDelegate;
    public CalendarView mParent;
    /**
     * CalendarView.refresh replaces this list as a whole. It must hold seven days per row for taps
     * to map to the right day.
     */
    public List<Calendar> mItems = new ArrayList<>();
    public int mItemWidth;
    public int mItemHeight;
    /** Baseline of a vertically centred day number, from the top of its cell. */
    public float mTextBaseLine;

    public Paint mCurMonthTextPaint;
    public Paint mOtherMonthTextPaint;
    public Paint mCurDayTextPaint;
    public Paint mSchemeTextPaint;
    public Paint mSelectTextPaint;
    public Paint mCurMonthLunarTextPaint;
    public Paint mOtherMonthLunarTextPaint;
    public Paint mCurDayLunarTextPaint;
    public Paint mSchemeLunarTextPaint;
    public Paint mSelectedLunarTextPaint;
    public Paint mSchemePaint;
    public Paint mSelectedPaint;

    public float downX;
    public float downY;

    public BaseView(Context context) {
        super(context);
        int themeColor = getResources().getColor(R.color.app_theme_color);
        mCurMonthTextPaint = textPaint(0xFF333333, DAY_TEXT_SIZE_SP);
        mOtherMonthTextPaint = textPaint(0xFFBBBBBB, DAY_TEXT_SIZE_SP);
        mCurDayTextPaint = textPaint(Color.WHITE, DAY_TEXT_SIZE_SP);
        mSchemeTextPaint = textPaint(0xFF333333, DAY_TEXT_SIZE_SP);
        mSelectTextPaint = textPaint(Color.WHITE, DAY_TEXT_SIZE_SP);
        mCurMonthLunarTextPaint = textPaint(0xFF999999, LUNAR_TEXT_SIZE_SP);
        mOtherMonthLunarTextPaint = textPaint(0xFFCCCCCC, LUNAR_TEXT_SIZE_SP);
        mCurDayLunarTextPaint = textPaint(Color.WHITE, LUNAR_TEXT_SIZE_SP);
        mSchemeLunarTextPaint = textPaint(0xFF999999, LUNAR_TEXT_SIZE_SP);
        mSelectedLunarTextPaint = textPaint(Color.WHITE, LUNAR_TEXT_SIZE_SP);
        mSchemePaint = fillPaint(themeColor);
        mSelectedPaint = fillPaint(themeColor);
    }

    public final Paint textPaint(int color, float sizeSp) {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(color);
        // With centred alignment, the x passed to drawText is the middle of the text, so drawing
        // at a cell's centre needs no text measuring.
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setFakeBoldText(true);
        paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sizeSp, getResources().getDisplayMetrics()));
        return paint;
    }

    public final Paint fillPaint(int color) {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(color);
        paint.setStyle(Paint.Style.FILL);
        return paint;
    }

    public void setup(CalendarViewDelegate delegate, CalendarView parent) {
        this.mDelegate = delegate;
        this.mParent = parent;
    }

    /** Applies the delegate's scale to the text sizes and the cell height. */
    public void applyScale(int itemHeight) {
        mItemHeight = itemHeight;
        // Sizes are always computed from the base sp values, so repeated calls with a new scale do
        // not compound. For example, 16 sp at a scaled density of 2 is 32 px, and times 0.8 it is
        // 25.6 px. setup must run first, since this reads mDelegate.
        float day = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, DAY_TEXT_SIZE_SP, getResources().getDisplayMetrics()) * mDelegate.getScale();
        float lunar = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, LUNAR_TEXT_SIZE_SP, getResources().getDisplayMetrics()) * mDelegate.getScale();
        for (Paint paint : new Paint[]{mCurMonthTextPaint, mOtherMonthTextPaint, mCurDayTextPaint, mSchemeTextPaint, mSelectTextPaint}) {
            paint.setTextSize(day);
        }
        for (Paint paint : new Paint[]{mCurMonthLunarTextPaint, mOtherMonthLunarTextPaint, mCurDayLunarTextPaint,
                mSchemeLunarTextPaint, mSelectedLunarTextPaint}) {
            paint.setTextSize(lunar);
        }
        requestLayout();
    }

    /** Called before each drawing, once the cell size is known. */
    public void onPreviewHook() {
    }

    /** Works out the cell width and the text baseline, then lets the subclass prepare. */
    public final void prepareDraw() {
        // Integer division drops the remainder; for example, width 1080 gives cells 154 wide and
        // leaves 2 px unused at the right.
        mItemWidth = getWidth() / 7;
        Paint.FontMetrics metrics = mCurMonthTextPaint.getFontMetrics();
        // ascent is negative and descent positive, so their half-sum is the offset from the
        // baseline to the middle of the text. For example, height 92, ascent -30 and descent 8
        // give 46 + 11 = 57. Only this paint is measured; applyScale gives the other day paints
        // the same size.
        mTextBaseLine = mItemHeight / 2f - (metrics.ascent + metrics.descent) / 2;
        onPreviewHook();
    }

    public boolean isSelected(Calendar calendar) {
        // Calendar.equals compares only year, month and day, so the cell flags and lunar text of
        // either side play no part.
        return calendar.equals(mDelegate.selectedCalendar);
    }

    public boolean hasScheme(Calendar calendar) {
        return mDelegate.schemeDates.contains(calendar);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downY = event.getY();
                return true;
            case MotionEvent.ACTION_UP:
                int slop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
                // A tap is an up event within the touch slop of the down in both axes. The size
                // check refuses taps before prepareDraw has set the cell sizes.
                if (Math.abs(event.getX() - downX) < slop && Math.abs(event.getY() - downY) < slop
                        && mItemWidth > 0 && mItemHeight > 0) {
                    // The clamp is needed because the pixels left over by the integer cell width
                    // give column 7 at the right edge. For example, with cells 154 by 92, x 400
                    // and y 150 give column 2, row 1, index 9.
                    int column = Math.min(6, (int) (event.getX() / mItemWidth));
                    int index = (int) (event.getY() / mItemHeight) * 7 + column;
                    if (index >= 0 && index < mItems.size()) {
                        mParent.onDayClick(mItems.get(index));
                    }
                }
                return true;
        }
        return true;
    }
}
