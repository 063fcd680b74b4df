/*
 * Every day is made by create, which lets a lenient java.util.Calendar normalise the given year,
 * month and day. Callers may therefore pass day 0, negative days or month 13 and get the real
 * date. The month and week builders only work out how many days to step back, then call create
 * once per cell. getLunarText adds the Chinese lunar label through android.icu.
 */
package com.prirarix.baselib.widget.calendarview;

import android.os.Build;

import android.icu.util.ChineseCalendar;

import java.util.ArrayList;
import java.util.List;

/**
 * Builds the days shown by the month and week views.
 */
public class CalendarUtil {
    public static final String[] LUNAR_MONTHS = {"正月", "二月", "三月", "四月", "五月", "六月",
            "七月", "八月", "九月", "十月", "冬月", "腊月"};
    public static final String[] LUNAR_DAYS = {"初一", "初二", "初三", "初四", "初五", "初六", "初七",
            "初八", "初九", "初十", "十一", "十二", "十三", "十四", "十五", "十六", "十七", "十八", "十九",
            "二十", "廿一", "廿二", "廿三", "廿四", "廿五", "廿六", "廿七", "廿八", "廿九", "三十"};

    public static Calendar today() {
        java.util.Calendar now = java.util.Calendar.getInstance();
        // Because currentDate is null here, the returned day always has its current-day flag
        // false.
        return create(now.get(java.util.Calendar.YEAR), now.get(java.util.Calendar.MONTH) + 1,
                now.get(java.util.Calendar.DAY_OF_MONTH), null);
    }

    /** The day year-month-day, with its weekday, lunar text and whether it is currentDate. */
    public static Calendar create(int year, int month, int day, Calendar currentDate) {
        java.util.Calendar date = java.util.Calendar.getInstance();
        date.clear();
        // clear comes first so that the time fields from getInstance are dropped and only the date
        // and noon are set.
        date.set(year, month - 1, day, 12, 0);
        Calendar calendar = new Calendar();
        calendar.setYear(date.get(java.util.Calendar.YEAR));
        calendar.setMonth(date.get(java.util.Calendar.MONTH) + 1);
        calendar.setDay(date.get(java.util.Calendar.DAY_OF_MONTH));
        // DAY_OF_WEEK runs from 1 for SUNDAY to 7, so week becomes 0 to 6.
        calendar.setWeek(date.get(java.util.Calendar.DAY_OF_WEEK) - 1);
        calendar.setCurrentDay(calendar.equals(currentDate));
        calendar.setLunar(getLunarText(date.getTimeInMillis()));
        return calendar;
    }

    /**
     * The whole weeks covering year-month, starting on weekStart (java.util.Calendar.SUNDAY or
     * MONDAY), with the days of the neighbouring months at both ends. A null currentDate means
     * today.
     */
    public static List<Calendar> initCalendarForMonthView(int year, int month, Calendar currentDate, int weekStart) {
        if (currentDate == null) currentDate = today();
        java.util.Calendar first = java.util.Calendar.getInstance();
        first.clear();
        first.set(year, month - 1, 1, 12, 0);
        int daysInMonth = first.getActualMaximum(java.util.Calendar.DAY_OF_MONTH);
        // This is the number of days shown from the month before. For example, a month starting on
        // a Wednesday (4) with weekStart MONDAY (2) gives 2.
        int before = (first.get(java.util.Calendar.DAY_OF_WEEK) - weekStart + 7) % 7;
        // Rounds up to whole weeks; for example, 2 days before plus 31 days is 33, which needs 5
        // rows, or 35 cells.
        int count = (int) Math.ceil((before + daysInMonth) / 7.0) * 7;
        List<Calendar> days = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            // Day numbers start at 1 - before, so the first cells ask for day 0, -1 and so on, and
            // the last cells pass the month's end. create turns these into days of the
            // neighbouring months.
            Calendar calendar = create(year, month, i - before + 1, currentDate);
            calendar.setCurrentMonth(calendar.getMonth() == month);
            days.add(calendar);
        }
        return days;
    }

    /** The seven days of the week holding day, starting on weekStart. */
    public static List<Calendar> initCalendarForWeekView(Calendar day, Calendar currentDate, int weekStart) {
        // week is 0-based while weekStart is a DAY_OF_WEEK value, hence the + 1. For example, a
        // Sunday (0) with weekStart MONDAY (2) gives 6 days back, to the Monday before.
        int before = (day.getWeek() + 1 - weekStart + 7) % 7;
        List<Calendar> days = new ArrayList<>();
        for (int i = 0; i < 7; i++) {
            Calendar calendar = create(day.getYear(), day.getMonth(), day.getDay() - before + i, currentDate);
            // Every day of the week row is marked as in the shown month, even when the week
            // crosses a month boundary.
            calendar.setCurrentMonth(true);
            days.add(calendar);
        }
        return days;
    }

    /** The day count days after day; count may be negative. */
    public static Calendar addDays(Calendar day, int count, Calendar currentDate) {
        return create(day.getYear(), day.getMonth(), day.getDay() + count, currentDate);
    }

    /**
     * Chinese lunar day of the given time: the month name on the first day of a lunar month,
     * otherwise the day, e.g. "初五". Empty before Android 7, which lacks the Chinese calendar.
     */
    public static String getLunarText(long timeInMillis) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) return "";
        ChineseCalendar lunar = new ChineseCalendar();
        lunar.setTimeInMillis(timeInMillis);
        int day = lunar.get(ChineseCalendar.DAY_OF_MONTH);
        if (day == 1) {
            // The ChineseCalendar MONTH field is 0-based, matching the array, and a leap month
            // gets the 闰 prefix.
            String name = LUNAR_MONTHS[lunar.get(ChineseCalendar.MONTH)];
            return lunar.get(ChineseCalendar.IS_LEAP_MONTH) == 1 ? "闰" + name : name;
        }
        // DAY_OF_MONTH counts from 1, so day 5 reads index 4.
        return LUNAR_DAYS[day - 1];
    }
}
