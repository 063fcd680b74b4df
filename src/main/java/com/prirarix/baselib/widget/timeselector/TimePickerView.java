/*
 * Shows a date wheel of 365 days from today plus hour and minute wheels, all reporting to this
 * view. initPicker must run first: it fills the wheels and records startDay. Every later settle of
 * any wheel rebuilds the time from startDay and the three indexes and passes it to the listener.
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
 * Inline date, hour and minute wheels, starting at the current time. Each change is reported to
 * the listener as "yyyy-MM-dd HH:mm".
 */
public class TimePickerView extends LinearLayout implements PickerView.OnSelectListener {
    /**
     * Length of the date wheel, today included.
     */
    public static final int DAYS = 365;

    public OnTimeSelectListener listener;
    public PickerView dateWheel;
    public PickerView hourWheel;
    public PickerView minuteWheel;
    /** The first date on the date wheel. */
    public Calendar startDay;
    public SimpleDateFormat dateTextFormat = new SimpleDateFormat("MM月dd日 E");
    public SimpleDateFormat resultFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");

    public TimePickerView(Context context, OnTimeSelectListener listener) {
        super(context);
        this.listener = listener;
        setOrientation(HORIZONTAL);
        // Created empty; they show nothing until initPicker.
        dateWheel = addWheel(context, 2);
        hourWheel = addWheel(context, 1);
        minuteWheel = addWheel(context, 1);
    }

    public final PickerView addWheel(Context context, int weight) {
        PickerView wheel = new PickerView(context);
        // All three wheels share this listener, so a change on any of them reports the full time.
        wheel.setOnSelectListener(this);
        addView(wheel, new LayoutParams(0, LayoutParams.WRAP_CONTENT, weight));
        return wheel;
    }

    /** Fills the wheels from today and selects the current time. */
    public void initPicker() {
        Calendar now = Calendar.getInstance();
        // Keeps now, time of day included, as the base that date index 0 stands for.
        startDay = (Calendar) now.clone();
        List<String> dates = new ArrayList<>();
        Calendar day = (Calendar) now.clone();
        for (int i = 0; i < DAYS; i++) {
            dates.add(dateTextFormat.format(day.getTime()));
            day.add(Calendar.DAY_OF_YEAR, 1);
        }
        List<String> hours = new ArrayList<>();
        for (int hour = 0; hour < 24; hour++) {
            hours.add(CommonUtils.formatTwoDigits(hour) + "时");
        }
        List<String> minutes = new ArrayList<>();
        for (int minute = 0; minute < 60; minute++) {
            minutes.add(CommonUtils.formatTwoDigits(minute) + "分");
        }
        dateWheel.setData(dates);
        // Today is index 0; setSelected does not report, so no time is sent until the user moves a
        // wheel.
        dateWheel.setSelected(0);
        hourWheel.setData(hours);
        hourWheel.setSelected(now.get(Calendar.HOUR_OF_DAY));
        minuteWheel.setData(minutes);
        minuteWheel.setSelected(now.get(Calendar.MINUTE));
    }

    /** Reports the time the wheels show. */
    public void updateTime() {
        // Needs startDay, so it must not run before initPicker. Date index 2, hour 9 and minute 5
        // give the day two days after startDay at 09:05.
        Calendar time = (Calendar) startDay.clone();
        time.add(Calendar.DAY_OF_YEAR, dateWheel.selectedIndex);
        time.set(Calendar.HOUR_OF_DAY, hourWheel.selectedIndex);
        time.set(Calendar.MINUTE, minuteWheel.selectedIndex);
        listener.handle(resultFormat.format(time.getTime()));
    }

    @Override
    public void onSelect(String text) {
        updateTime();
    }

    public interface OnTimeSelectListener {
        void handle(String time);
    }
}
