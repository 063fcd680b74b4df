/*
 * A plain value object filled in by CalendarUtil.create. Equality and hash depend only on the
 * date, so the flags and lunar text never make two days differ.
 */
package com.prirarix.baselib.widget.calendarview;

import java.io.Serializable;

/**
 * One day of the calendar view: year, month 1-12 and day, with the display state of its cell.
 * Two days are equal when their year, month and day are.
 */
public class Calendar implements Serializable {
    private int year;
    private int month;
    private int day;
    /** Day of the week, 0 for Sunday to 6 for Saturday. */
    private int week;
    /**
     * CalendarUtil sets this per cell for month grids, and sets it true for all seven days of a
     * week row.
     */
    private boolean currentMonth;
    private boolean currentDay;
    private String lunar = "";

    public int getYear() {
        return year;
    }

    public void setYear(int year) {
        this.year = year;
    }

    public int getMonth() {
        return month;
    }

    public void setMonth(int month) {
        this.month = month;
    }

    public int getDay() {
        return day;
    }

    public void setDay(int day) {
        this.day = day;
    }

    public int getWeek() {
        return week;
    }

    public void setWeek(int week) {
        this.week = week;
    }

    /** Whether the day belongs to the month the view shows. */
    public boolean isCurrentMonth() {
        return currentMonth;
    }

    public void setCurrentMonth(boolean currentMonth) {
        this.currentMonth = currentMonth;
    }

    /** Whether the day is today. */
    public boolean isCurrentDay() {
        return currentDay;
    }

    public void setCurrentDay(boolean currentDay) {
        this.currentDay = currentDay;
    }

    public String getLunar() {
        return lunar;
    }

    public void setLunar(String lunar) {
        this.lunar = lunar;
    }

    public boolean isSameMonth(Calendar other) {
        // The day is ignored, and a null other gives false.
        return other != null && year == other.year && month == other.month;
    }

    @Override
    public boolean equals(Object o) {
        // This is also false for null, because instanceof is false for null.
        if (!(o instanceof Calendar)) return false;
        Calendar other = (Calendar) o;
        return year == other.year && month == other.month && day == other.day;
    }

    @Override
    public int hashCode() {
        // Joins the fields as decimal digits: the year, then two digits of month, then two of day.
        // Equal dates therefore always share a hash, as equals requires.
        return (year * 100 + month) * 100 + day;
    }
}
