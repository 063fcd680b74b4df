/*
 * Draws one day as a scrollable column of hours, with its timed events as blocks, taking events
 * from a month-keyed agenda provider. Touches go to a scale detector, whose listener is handed
 * this view, and a gesture detector: scrolling moves scrollY and a mostly sideways fling steps
 * day. onDraw clamps zoomHeight and scrollY before drawing, so the gesture code may leave them out
 * of range.
 */
package com.prirarix.baselib.widget.weekview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;

import com.prirarix.baselib.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;

import f.p.a.m.agenda.AgendaEvent;
import f.p.a.m.agenda.EventComparator;
import f.p.a.m.agenda.MonthAgendaProvider;
import f.p.a.m.agenda.ZoomGestureListener;

/**
 * Day timeline: hours down the left, and the timed events of the shown day as blocks from their
 * start to their end. It scrolls vertically, a horizontal fling moves a day back or forward, and
 * pinching changes the hour height (zoomHeight, kept between MIN_HOUR_DP and MAX_HOUR_DP).
 */
public class WeekView extends View {
    public static final float MIN_HOUR_DP = 40;
    public static final float MAX_HOUR_DP = 160;
    public static final float HOUR_COLUMN_DP = 48;

    public MonthAgendaProvider agendaProvider;
    /**
     * The day shown; onFling and goToDate change it.
     */
    public Calendar day = Calendar.getInstance();
    /** Height of one hour, in pixels. */
    public int zoomHeight;
    /** The hour height when the current pinch began. */
    public int zoomBaseHeight;
    /**
     * While true, the gesture listener below ignores scrolls and flings so a pinch does not also
     * move the view.
     */
    public boolean zooming;
    /**
     * Pixels of the 24-hour column hidden above the top.
     */
    public float scrollY;
    public float density;
    public Paint linePaint = new Paint();
    public Paint hourTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public Paint eventPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public Paint eventTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public ScaleGestureDetector scaleDetector;
    public GestureDetector gestureDetector;

    public WeekView(Context context, AttributeSet attrs) {
        super(context, attrs);
        density = getResources().getDisplayMetrics().density;
        zoomHeight = (int) (60 * density);
        linePaint.setColor(0xFFE5E5E5);
        hourTextPaint.setColor(0xFF999999);
        hourTextPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 11, getResources().getDisplayMetrics()));
        eventPaint.setColor(getResources().getColor(R.color.app_theme_color));
        eventTextPaint.setColor(Color.WHITE);
        eventTextPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 13, getResources().getDisplayMetrics()));
        scaleDetector = new ScaleGestureDetector(context, new ZoomGestureListener(this));
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                // Returning true from onDown lets the detector see the rest of the gesture.
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                if (!zooming) {
                    // distanceY is positive when the finger moves up, which raises scrollY and
                    // moves the hours up.
                    scrollY += distanceY;
                    invalidate();
                }
                return true;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                // Only a fling at least twice as fast sideways as vertically changes the day; a
                // leftward fling (negative velocityX) shows the next day.
                if (!zooming && Math.abs(velocityX) > Math.abs(velocityY) * 2) {
                    day.add(Calendar.DAY_OF_MONTH, velocityX < 0 ? 1 : -1);
                    invalidate();
                }
                return true;
            }
        });
    }

    public void setMonthAgendaProvider(MonthAgendaProvider provider) {
        this.agendaProvider = provider;
        invalidate();
    }

    public void goToDate(Calendar date) {
        // Copied so later day steps do not change the caller's Calendar.
        day = (Calendar) date.clone();
        invalidate();
    }

    /** Keeps the hour height at which a pinch starts. */
    public void prepareZoom() {
        zoomBaseHeight = zoomHeight;
    }

    /** The timed events of the shown day, by start time. */
    public final List<AgendaEvent> dayEvents() {
        List<AgendaEvent> events = new ArrayList<>();
        if (agendaProvider == null) return events;
        // Year and zero-based month folded into one key, year * 12 + month, the form passed to
        // getEventsForMonth.
        int monthIndex = day.get(Calendar.YEAR) * 12 + day.get(Calendar.MONTH);
        for (AgendaEvent event : agendaProvider.getEventsForMonth(monthIndex)) {
            // Keeps events that are not all-day and start on the shown day; an event that starts
            // the day before is left out even if it runs into this day.
            if (!event.allDay && event.startTime.get(Calendar.YEAR) == day.get(Calendar.YEAR)
                    && event.startTime.get(Calendar.DAY_OF_YEAR) == day.get(Calendar.DAY_OF_YEAR)) {
                events.add(event);
            }
        }
        Collections.sort(events, new EventComparator(this));
        return events;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // At density 2, hours stay between 80 and 320 pixels.
        zoomHeight = (int) Math.max(MIN_HOUR_DP * density, Math.min(zoomHeight, MAX_HOUR_DP * density));
        // Keeps scrollY between 0 and the content height minus the view height; with 120-pixel
        // hours and a 1000-pixel view that is 0 to 1880, and 0 when the hours fit.
        scrollY = Math.max(0, Math.min(scrollY, Math.max(0, 24 * zoomHeight - getHeight())));
        float left = HOUR_COLUMN_DP * density;
        canvas.save();
        canvas.translate(0, -scrollY);
        // 25 lines, the last at the end of the day; labels only for hours 0 to 23, drawn just
        // below their line.
        for (int hour = 0; hour <= 24; hour++) {
            float y = hour * zoomHeight;
            canvas.drawLine(left, y, getWidth(), y, linePaint);
            if (hour < 24) canvas.drawText(String.format("%02d:00", hour), 4 * density, y + hourTextPaint.getTextSize(), hourTextPaint);
        }
        for (AgendaEvent event : dayEvents()) {
            // With 120-pixel hours, a 09:30 start is 570 minutes, so the block starts at 1140
            // pixels.
            float top = minutesOfDay(event.startTime) / 60f * zoomHeight;
            // An event ending on another day of the year runs to the bottom of the column.
            float bottom = event.endTime.get(Calendar.DAY_OF_YEAR) != event.startTime.get(Calendar.DAY_OF_YEAR)
                    ? 24 * zoomHeight : minutesOfDay(event.endTime) / 60f * zoomHeight;
            // At least a quarter hour tall so short events stay visible, inset 1 pixel top and
            // bottom and 2dp at the sides.
            RectF block = new RectF(left + 2 * density, top + 1, getWidth() - 2 * density, Math.max(bottom, top + zoomHeight / 4f) - 1);
            canvas.drawRoundRect(block, 4 * density, 4 * density, eventPaint);
            if (event.title != null) {
                canvas.drawText(event.title, block.left + 6 * density, block.top + eventTextPaint.getTextSize() + 2 * density, eventTextPaint);
            }
        }
        canvas.restore();
    }

    public static int minutesOfDay(Calendar time) {
        return time.get(Calendar.HOUR_OF_DAY) * 60 + time.get(Calendar.MINUTE);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Both detectors see every event, and returning true keeps the stream coming to this view.
        scaleDetector.onTouchEvent(event);
        gestureDetector.onTouchEvent(event);
        return true;
    }
}
