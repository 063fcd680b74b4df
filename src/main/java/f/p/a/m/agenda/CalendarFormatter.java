/*
 * Turns a month number and a week's first day into display text.
 */
package f.p.a.m.agenda;

import java.util.Calendar;

/**
 * 日历控件格式化时间.
 */
public interface CalendarFormatter {

    String formatMonth(int month);

    String formatDate(Calendar weekOfFirstDay);
}
