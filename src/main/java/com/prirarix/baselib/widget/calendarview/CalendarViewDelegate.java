/*
 * Plain holder of week start, lunar flag, scale, today, the selection and the marked days, read by
 * a calendar view and its month and week views.
 */
package com.prirarix.baselib.widget.calendarview;

import java.util.ArrayList;
import java.util.List;

/**
 * State shared by a CalendarView and its month and week views.
 */
public class CalendarViewDelegate {
    /** java.util.Calendar.SUNDAY or MONDAY. */
    public int weekStart = java.util.Calendar.SUNDAY;
    public boolean showLunar = true;
    public float scale = 1.0f;
    /** Today. */
    public Calendar currentDate = CalendarUtil.today();
    /**
     * Starts as the same object as currentDate, so until it is reassigned the selection is today.
     */
    public Calendar selectedCalendar = currentDate;
    /** Days that carry a mark. */
    public List<Calendar> schemeDates = new ArrayList<>();

    public boolean isShowLunar() {
        return showLunar;
    }

    public float getScale() {
        return scale;
    }
}
