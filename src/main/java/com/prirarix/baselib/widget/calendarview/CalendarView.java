/*
 * All state lives in the shared CalendarViewDelegate (today, selected day, week start, scale,
 * scheme days and the lunar flag), plus the shown month kept here. Every change goes through
 * select, or through a setter that writes the delegate and calls refresh, which rebuilds both
 * views' day lists. select also decides whether a month-change notice is due before the
 * date-selected one. Taps reach onDayClick from the day views. Horizontal swipes are taken from
 * those views in onInterceptTouchEvent and turned into scrollToNext or scrollToPre on release.
 */
package com.prirarix.baselib.widget.calendarview;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.prirarix.baselib.R;

/**
 * Calendar with a weekday bar above either a month grid or a single week row. A day is selected by
 * tapping it, by scrollToCalendar, or by moving to another month or week with a horizontal swipe
 * or scrollToPre / scrollToNext; the listeners hear of each selection and of each change of the
 * shown month.
 */
public class CalendarView extends LinearLayout {
    public static final int MODE_WEEK = 0;
    public static final int MODE_MONTH = 1;
    public static final float ITEM_HEIGHT_DP = 46;
    public static final float WEEK_BAR_HEIGHT_DP = 30;

    public CalendarViewDelegate delegate = new CalendarViewDelegate();
    public LinearLayout weekBar;
    public MonthView monthView;
    public WeekView weekView;
    public int viewMode = MODE_MONTH;
    /** The month the month view shows. */
    public int showYear;
    public int showMonth;
    /** Whether today's selection is reported when the view first appears. */
    public boolean selectToday = true;
    /**
     * Guards the first-show notices so that attaching to a window again does not repeat them.
     */
    public boolean firstShown;
    public OnDateSelectedListener dateSelectedListener;
    public OnMonthChangeListener monthChangeListener;
    public float downX;
    public float downY;
    /**
     * True from the move that counts as a horizontal swipe until the up event that acts on it.
     */
    public boolean swiping;
    public int touchSlop;

    public CalendarView(Context context) {
        this(context, null);
    }

    public CalendarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        weekBar = new LinearLayout(context);
        for (int i = 0; i < 7; i++) {
            TextView label = new TextView(context);
            label.setGravity(Gravity.CENTER);
            label.setTextColor(0xFF999999);
            weekBar.addView(label, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        }
        // The height of 0 here is replaced by setScale, which the constructor calls below.
        addView(weekBar, new LayoutParams(LayoutParams.MATCH_PARENT, 0));
        monthView = new AgendaMonthView(context);
        monthView.setup(delegate, this);
        addView(monthView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        weekView = new AgendaWeekView(context);
        weekView.setup(delegate, this);
        addView(weekView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        // The shown month starts as the month of the delegate's selected day. The following
        // setScale call runs the first refresh.
        showYear = delegate.selectedCalendar.getYear();
        showMonth = delegate.selectedCalendar.getMonth();
        setScale(1.0f);
    }

    public void setOnDateSelectedListener(OnDateSelectedListener listener) {
        this.dateSelectedListener = listener;
    }

    public void setOnMonthChangeListener(OnMonthChangeListener listener) {
        this.monthChangeListener = listener;
    }

    public void setSelectToday(boolean selectToday) {
        this.selectToday = selectToday;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (firstShown) return;
        firstShown = true;
        // Posted so the owner has finished setting up before it hears of the first month.
        post(new Runnable() {
            @Override
            public void run() {
                notifyMonthChange();
                if (selectToday) notifyDateSelected(false);
            }
        });
    }

    /** Scales the cells and texts, e.g. for a smaller card. */
    public void setScale(float scale) {
        delegate.scale = scale;
        float density = getResources().getDisplayMetrics().density;
        // For example, density 2 and scale 0.8 give cells of (int) 73.6 = 73 px and a week bar 48
        // px high.
        int itemHeight = (int) (ITEM_HEIGHT_DP * density * scale);
        weekBar.getLayoutParams().height = (int) (WEEK_BAR_HEIGHT_DP * density * scale);
        for (int i = 0; i < 7; i++) {
            ((TextView) weekBar.getChildAt(i)).setTextSize(TypedValue.COMPLEX_UNIT_SP, 12 * scale);
        }
        // Both views are scaled whether visible or not, so a later toggle shows them at the same
        // size.
        monthView.applyScale(itemHeight);
        weekView.applyScale(itemHeight);
        refresh();
    }

    public void showLunar(boolean show) {
        delegate.showLunar = show;
        refresh();
    }

    public void setWeekStarWithSun() {
        delegate.weekStart = java.util.Calendar.SUNDAY;
        refresh();
    }

    public void setWeekStarWithMon() {
        delegate.weekStart = java.util.Calendar.MONDAY;
        refresh();
    }

    public void setSchemeDate(java.util.List<Calendar> schemeDates) {
        delegate.schemeDates = schemeDates;
        refresh();
    }

    /** Takes up a new "today", e.g. after midnight. */
    public void updateCurrentDate() {
        // Only today and the views change here. The selected day keeps its current-day flag until
        // the next select.
        delegate.currentDate = CalendarUtil.today();
        refresh();
    }

    public int getCurYear() {
        return delegate.currentDate.getYear();
    }

    public int getCurMonth() {
        return delegate.currentDate.getMonth();
    }

    public int getCurDay() {
        return delegate.currentDate.getDay();
    }

    public Calendar getSelectedCalendar() {
        return delegate.selectedCalendar;
    }

    public int getViewMode() {
        return viewMode;
    }

    public boolean isMonthViewMode() {
        return viewMode == MODE_MONTH;
    }

    /** Switches between the month grid and the week row; returns true when now in month mode. */
    public boolean toggleWeekOrMonth() {
        viewMode = isMonthViewMode() ? MODE_WEEK : MODE_MONTH;
        // After the switch, the view shown is the one that holds the selected day.
        showYear = delegate.selectedCalendar.getYear();
        showMonth = delegate.selectedCalendar.getMonth();
        refresh();
        return isMonthViewMode();
    }

    public void scrollToCalendar(int year, int month, int day) {
        // Reported with isClick false, plus a month-change notice when the day lies outside the
        // shown month.
        select(CalendarUtil.create(year, month, day, delegate.currentDate), false);
    }

    /** Shows the previous month, or the previous week in week mode. */
    public void scrollToPre() {
        move(-1);
    }

    /** Shows the next month, or the next week in week mode. */
    public void scrollToNext() {
        move(1);
    }

    /**
     * Moves by one month or week. In another month the selection goes to today when that month
     * holds it, otherwise to the first day; in week mode it moves by seven days.
     */
    public final void move(int direction) {
        Calendar target;
        if (isMonthViewMode()) {
            // create normalises month 0 or 13; for example, showMonth 12 with direction 1 gives
            // the first day of January in the next year.
            target = CalendarUtil.create(showYear, showMonth + direction, 1, delegate.currentDate);
            if (target.isSameMonth(delegate.currentDate)) target = delegate.currentDate;
        } else {
            // Moves seven days from the selected day, so the week row may cross into another
            // month.
            target = CalendarUtil.addDays(delegate.selectedCalendar, 7 * direction, delegate.currentDate);
        }
        select(target, false);
    }

    public void onDayClick(Calendar calendar) {
        select(calendar, true);
    }

    public final void select(Calendar calendar, boolean isClick) {
        // Worked out before showYear and showMonth are overwritten below. The stored selection is
        // rebuilt with create so its current-day flag follows the delegate's current date.
        boolean monthChanged = calendar.getYear() != showYear || calendar.getMonth() != showMonth;
        delegate.selectedCalendar = CalendarUtil.create(calendar.getYear(), calendar.getMonth(), calendar.getDay(),
                delegate.currentDate);
        showYear = calendar.getYear();
        showMonth = calendar.getMonth();
        // The views are rebuilt before any listener runs, so listeners see the new state. The date
        // notice comes even when the same day is chosen again.
        refresh();
        if (monthChanged) notifyMonthChange();
        notifyDateSelected(isClick);
    }

    public final void notifyMonthChange() {
        if (monthChangeListener != null) monthChangeListener.onMonthChange(showYear, showMonth);
    }

    public final void notifyDateSelected(boolean isClick) {
        if (dateSelectedListener != null) dateSelectedListener.onDateSelected(delegate.selectedCalendar, isClick);
    }

    /** Rebuilds the days of both views and the weekday labels. */
    public final void refresh() {
        String[] names = getResources().getStringArray(R.array.calendar_week_string_array);
        for (int i = 0; i < 7; i++) {
            ((TextView) weekBar.getChildAt(i)).setText(names[(delegate.weekStart - 1 + i) % 7]);
        }
        monthView.mItems = CalendarUtil.initCalendarForMonthView(showYear, showMonth, delegate.currentDate, delegate.weekStart);
        // The week row always follows the selected day, while the month grid follows the shown
        // month.
        weekView.mItems = CalendarUtil.initCalendarForWeekView(delegate.selectedCalendar, delegate.currentDate, delegate.weekStart);
        monthView.setVisibility(isMonthViewMode() ? VISIBLE : GONE);
        weekView.setVisibility(isMonthViewMode() ? GONE : VISIBLE);
        // requestLayout lets the month view be measured again for the new list, whose row count
        // can differ from the old one.
        monthView.requestLayout();
        monthView.invalidate();
        weekView.invalidate();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downY = event.getY();
                swiping = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = Math.abs(event.getX() - downX);
                // A move counts as a swipe once it passes the touch slop horizontally and is more
                // horizontal than vertical; for example, slop 16, dx 30 and dy 10 qualify.
                if (dx > touchSlop && dx > Math.abs(event.getY() - downY)) {
                    swiping = true;
                    // This keeps ancestors from taking over the rest of the gesture.
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                break;
        }
        // Returning true sends later events to onTouchEvent and a cancel to the day view, so the
        // swipe's up event is not also read as a tap.
        return swiping;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_UP && swiping) {
            swiping = false;
            // A swipe to the left shows what comes next.
            if (event.getX() < downX) {
                scrollToNext();
            } else {
                scrollToPre();
            }
        }
        return true;
    }

    public interface OnDateSelectedListener {
        void onDateSelected(Calendar calendar, boolean isClick);
    }

    public interface OnMonthChangeListener {
        void onMonthChange(int year, int month);
    }
}
