/*
 * Builds a row of wheels for picking a day and, unless all-day, a time, keeping the choice in
 * calendar. The constructor trims calendar to whole minutes (and to midnight for all-day), fills
 * the wheels from it and selects its fields without reporting. Afterwards each wheel's settle
 * writes its field into calendar and calls notifyTimeChanged. Changing the year refills the date
 * wheel, because the day list depends on the year.
 */
package com.prirarix.baselib.widget.timeselector;

import android.content.Context;
import android.widget.LinearLayout;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import app.notice.util.CommonUtils;

/**
 * Year, date, hour and minute wheels for an agenda time; the hour and minute wheels are left out
 * for an all-day time. The wheels write into calendar, and notifyTimeChanged reports it.
 */
public class CalendarTimePickerView extends LinearLayout {
    /** Years offered on either side of the initial year. */
    public static final int YEAR_SPAN = 10;

    public boolean isFullDayTime;
    /**
     * Called on every change without a null check, so a null listener makes the first change throw
     * NullPointerException.
     */
    public OnTimeChangeListener listener;
    public Calendar calendar = Calendar.getInstance();
    public int firstYear;
    /** Text of the date wheel items; the month is at 5-7 and the day at 8-10. */
    public SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd E");
    public PickerView yearWheel;
    public PickerView dateWheel;
    public PickerView hourWheel;
    public PickerView minuteWheel;

    public CalendarTimePickerView(Context context, boolean isFullDayTime, long timeMillis, OnTimeChangeListener listener) {
        super(context);
        this.isFullDayTime = isFullDayTime;
        this.listener = listener;
        setOrientation(HORIZONTAL);
        calendar.setTimeInMillis(timeMillis);
        if (isFullDayTime) {
            calendar.set(Calendar.HOUR_OF_DAY, 0);
            calendar.set(Calendar.MINUTE, 0);
        }
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        // The year wheel runs from firstYear to firstYear + 2 * YEAR_SPAN, 21 entries with the
        // initial year in the middle at index 10.
        firstYear = calendar.get(Calendar.YEAR) - YEAR_SPAN;

        // Wheels are added left to right in creation order with layout weights 2, 5, 2, 2, so the
        // date wheel gets the most width.
        yearWheel = addWheel(context, 2);
        List<String> years = new ArrayList<>();
        for (int year = firstYear; year <= firstYear + 2 * YEAR_SPAN; year++) {
            years.add(String.valueOf(year));
        }
        yearWheel.setData(years);
        yearWheel.setSelected(yearIndexOf(calendar.get(Calendar.YEAR)));
        yearWheel.setOnSelectListener(new PickerView.OnSelectListener() {
            @Override
            public void onSelect(String text) {
                // Only the year changes and Calendar keeps month and day; fillDates then rebuilds
                // the list because a leap year has 366 days instead of 365.
                calendar.set(Calendar.YEAR, Integer.parseInt(text));
                fillDates();
                notifyTimeChanged();
            }
        });

        // Must be assigned before fillDates runs, since fillDates writes into dateWheel.
        dateWheel = addWheel(context, 5);
        fillDates();
        dateWheel.setOnSelectListener(new PickerView.OnSelectListener() {
            @Override
            public void onSelect(String text) {
                // Wheel index 0 is the first day of the year, so index i maps to DAY_OF_YEAR i +
                // 1, the reverse of the selection made in fillDates.
                calendar.set(Calendar.DAY_OF_YEAR, dateWheel.selectedIndex + 1);
                notifyTimeChanged();
            }
        });

        if (!isFullDayTime) {
            hourWheel = addWheel(context, 2);
            List<String> hours = new ArrayList<>();
            for (int hour = 0; hour < 24; hour++) {
                hours.add(CommonUtils.formatTwoDigits(hour) + "时");
            }
            hourWheel.setData(hours);
            // Hour and minute wheels list 0 to 23 and 0 to 59 in order, so a wheel index is the
            // field value itself.
            hourWheel.setSelected(calendar.get(Calendar.HOUR_OF_DAY));
            hourWheel.setOnSelectListener(new PickerView.OnSelectListener() {
                @Override
                public void onSelect(String text) {
                    calendar.set(Calendar.HOUR_OF_DAY, hourWheel.selectedIndex);
                    notifyTimeChanged();
                }
            });

            minuteWheel = addWheel(context, 2);
            List<String> minutes = new ArrayList<>();
            for (int minute = 0; minute < 60; minute++) {
                minutes.add(CommonUtils.formatTwoDigits(minute) + "分");
            }
            minuteWheel.setData(minutes);
            minuteWheel.setSelected(calendar.get(Calendar.MINUTE));
            minuteWheel.setOnSelectListener(new PickerView.OnSelectListener() {
                @Override
                public void onSelect(String text) {
                    calendar.set(Calendar.MINUTE, minuteWheel.selectedIndex);
                    notifyTimeChanged();
                }
            });
        }
    }

    public final PickerView addWheel(Context context, int weight) {
        PickerView wheel = new PickerView(context);
        addView(wheel, new LayoutParams(0, LayoutParams.WRAP_CONTENT, weight));
        return wheel;
    }

    /** Puts every day of the calendar's year on the date wheel and selects the calendar's day. */
    public final void fillDates() {
        // Works on a copy so stepping through the year leaves calendar unchanged.
        Calendar day = (Calendar) calendar.clone();
        day.set(Calendar.DAY_OF_YEAR, 1);
        List<String> dates = new ArrayList<>();
        // 365 or 366, depending on the year.
        int count = day.getActualMaximum(Calendar.DAY_OF_YEAR);
        for (int i = 0; i < count; i++) {
            dates.add(dateFormat.format(day.getTime()));
            day.add(Calendar.DAY_OF_YEAR, 1);
        }
        dateWheel.setData(dates);
        dateWheel.setSelected(calendar.get(Calendar.DAY_OF_YEAR) - 1);
    }

    /**
     * The initial year gives YEAR_SPAN; years outside the wheel give indexes that setSelected
     * ignores.
     */
    public int yearIndexOf(int year) {
        return year - firstYear;
    }

    /**
     * Reports the picked time: item is its milliseconds as text, content is "yyyy-MM-dd", or
     * "yyyy-MM-dd HH:mm" unless all-day.
     */
    public void notifyTimeChanged() {
        // Seconds and milliseconds are always zero here, because the constructor cleared them and
        // no wheel sets them.
        String content = new SimpleDateFormat(isFullDayTime ? "yyyy-MM-dd" : "yyyy-MM-dd HH:mm").format(calendar.getTime());
        listener.change(String.valueOf(calendar.getTimeInMillis()), content);
    }

    public interface OnTimeChangeListener {
        void change(String item, String content);
    }
}
