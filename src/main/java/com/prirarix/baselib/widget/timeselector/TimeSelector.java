/*
 * Builds a bottom dialog whose date, hour and minute wheels cover the span from now plus a delay
 * to the last minute of the DAYS-th day. The constructor computes the edges as Calendars and as
 * yyyyMMdd numbers, fills the wheel texts, and hooks the wheels and buttons to listener objects
 * that receive this selector. limitHourMinute pulls the selection back inside an edge. The dialog
 * appears only after show, and cancelling it goes to resultHandler.cancel.
 */
package com.prirarix.baselib.widget.timeselector;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.prirarix.baselib.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import app.notice.util.CommonUtils;
import f.p.a.m.timepicker.CancelClickListener;
import f.p.a.m.timepicker.ConfirmClickListener;
import f.p.a.m.timepicker.HourChangeListener;
import f.p.a.m.timepicker.MinuteChangeListener;
import f.p.a.m.timepicker.MonthChangeListener;

/**
 * Bottom dialog with date, hour and minute wheels. The earliest time offered is now plus the
 * given delay, the latest is the end of the DAYS-th day; the choice goes to the result handler as
 * "yyyy-MM-dd HH:mm".
 */
public class TimeSelector {
    public static final int DAYS = 365;

    public Context context;
    public ResultHandler resultHandler;
    public Dialog dialog;
    public PickerView datePicker;
    public PickerView hourPicker;
    public PickerView minutePicker;

    public Calendar startTime;
    public Calendar endTime;
    /**
     * The time being picked; starts at startTime.
     */
    public Calendar selectedCalendar;
    /** Dates as yyyyMMdd numbers. */
    public int startDate;
    public int endDate;
    /**
     * Starts at startDate; limitHourMinute compares it with startDate to tell which edge applies.
     */
    public int selectedDate;
    public int startHour;
    public int startMinute;
    public int endHour;
    public int endMinute;
    public int selectedHour;

    /** "yyyy-MM-dd" of each date on the wheel, in the same order as dateTexts. */
    public List<String> fullDates = new ArrayList<>();
    /** Date wheel texts, "MM月dd日 E". */
    public List<String> dateTexts = new ArrayList<>();
    public List<String> hourTexts = new ArrayList<>();
    public List<String> minuteTexts = new ArrayList<>();
    public SimpleDateFormat fullDateFormat = new SimpleDateFormat("yyyy-MM-dd");
    public SimpleDateFormat dateTextFormat = new SimpleDateFormat("MM月dd日 E");

    public TimeSelector(Context context, int delayMinutes, String title, ResultHandler resultHandler) {
        this.context = context;
        this.resultHandler = resultHandler;
        startTime = Calendar.getInstance();
        startTime.add(Calendar.MINUTE, delayMinutes);
        endTime = (Calendar) startTime.clone();
        // DAYS - 1 days on, so the range spans DAYS calendar days counting the start day.
        endTime.add(Calendar.DAY_OF_YEAR, DAYS - 1);
        // The last day ends at 23:59, whatever the start time.
        endTime.set(Calendar.HOUR_OF_DAY, 23);
        endTime.set(Calendar.MINUTE, 59);
        selectedCalendar = (Calendar) startTime.clone();
        startDate = dateNumber(startTime);
        endDate = dateNumber(endTime);
        selectedDate = startDate;
        startHour = startTime.get(Calendar.HOUR_OF_DAY);
        startMinute = startTime.get(Calendar.MINUTE);
        endHour = endTime.get(Calendar.HOUR_OF_DAY);
        endMinute = endTime.get(Calendar.MINUTE);
        selectedHour = startHour;

        Calendar day = (Calendar) startTime.clone();
        // Index i of fullDates and dateTexts is the day i days after the start, so one index links
        // a wheel text to its full date.
        for (int i = 0; i < DAYS; i++) {
            fullDates.add(fullDateFormat.format(day.getTime()));
            dateTexts.add(formatDateText(day));
            day.add(Calendar.DAY_OF_YEAR, 1);
        }
        for (int hour = 0; hour < 24; hour++) {
            hourTexts.add(CommonUtils.formatTwoDigits(hour) + "时");
        }
        for (int minute = 0; minute < 60; minute++) {
            minuteTexts.add(CommonUtils.formatTwoDigits(minute) + "分");
        }

        View view = LayoutInflater.from(context).inflate(R.layout.widgets_time_selector, null);
        ((TextView) view.findViewById(R.id.time_selector_title)).setText(title);
        datePicker = (PickerView) view.findViewById(R.id.time_selector_date);
        // The date wheel is given no selection, so it starts at index 0, the start day.
        datePicker.setData(dateTexts);
        datePicker.setOnSelectListener(new MonthChangeListener(this));
        hourPicker = (PickerView) view.findViewById(R.id.time_selector_hour);
        hourPicker.setData(hourTexts);
        // Hour and minute lists run 0 to 23 and 0 to 59, so the start values double as indexes.
        hourPicker.setSelected(startHour);
        hourPicker.setOnSelectListener(new HourChangeListener(this));
        minutePicker = (PickerView) view.findViewById(R.id.time_selector_minute);
        minutePicker.setData(minuteTexts);
        minutePicker.setSelected(startMinute);
        minutePicker.setOnSelectListener(new MinuteChangeListener(this));
        view.findViewById(R.id.time_selector_cancel).setOnClickListener(new CancelClickListener(this));
        view.findViewById(R.id.time_selector_confirm).setOnClickListener(new ConfirmClickListener(this));

        // Placed at the bottom at full width by the window settings below; any cancel of the
        // dialog reaches resultHandler.cancel.
        dialog = new Dialog(context, R.style.ActionSheetDialogStyle);
        dialog.setContentView(view);
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface d) {
                TimeSelector.this.resultHandler.cancel();
            }
        });
        Window window = dialog.getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    public void show() {
        dialog.show();
    }

    public String formatDateText(Calendar calendar) {
        return dateTextFormat.format(calendar.getTime());
    }

    /**
     * Year, month and day packed as decimal digits so the numbers compare like dates: the fifth
     * day of the first month gives year * 10000 + 105.
     */
    public static int dateNumber(Calendar calendar) {
        return calendar.get(Calendar.YEAR) * 10000 + (calendar.get(Calendar.MONTH) + 1) * 100
                + calendar.get(Calendar.DAY_OF_MONTH);
    }

    /**
     * Keeps the picked hour and minute inside the limit of an edge date: not before hour:minute on
     * the start date, not after it on the end date.
     */
    public static void limitHourMinute(TimeSelector selector, int hour, int minute) {
        // Both times as minutes since midnight, so 14:30 is 870.
        int picked = selector.selectedCalendar.get(Calendar.HOUR_OF_DAY) * 60
                + selector.selectedCalendar.get(Calendar.MINUTE);
        int limit = hour * 60 + minute;
        // Any date on or before startDate counts as the start edge; every other date is checked
        // against the upper limit.
        boolean atStart = selector.selectedDate <= selector.startDate;
        // With a limit of 14:30 on the start date and 09:10 picked, 550 < 870, so the selection
        // moves to 14:30.
        if (atStart ? picked < limit : picked > limit) {
            selector.selectedHour = hour;
            selector.selectedCalendar.set(Calendar.HOUR_OF_DAY, hour);
            selector.selectedCalendar.set(Calendar.MINUTE, minute);
            // setSelected does not report, so moving the wheels here does not set off their
            // listeners again.
            selector.hourPicker.setSelected(hour);
            selector.minutePicker.setSelected(minute);
        }
    }

    public interface ResultHandler {
        void handle(String time);

        void cancel();
    }
}
