/*
 * Holds shared date formats for showing agenda times and computes a default start time for a
 * calendar day. formatDateTime wraps the time in full-width parentheses and leaves out the year
 * for times in the current year. roundedSelectedTime combines the selected day with the current
 * clock time pushed forward half an hour.
 */
package calendar.agenda.ui;

import com.prirarix.baselib.widget.calendarview.Calendar;
import com.prirarix.baselib.widget.calendarview.CalendarView;

import app.notice.util.CommonUtils;

import java.text.SimpleDateFormat;
import java.util.Locale;

public class CalendarDateUtils {
    public final static SimpleDateFormat parenShortFormat = new SimpleDateFormat("（MM-dd HH:mm）");
    public final static SimpleDateFormat parenLongFormat = new SimpleDateFormat("（yyyy-MM-dd HH:mm）");
    public final static SimpleDateFormat shortDateTimeFormat = new SimpleDateFormat("MM-dd HH:mm");
    public final static SimpleDateFormat longDateTimeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
    public final static SimpleDateFormat chineseShortFormat = new SimpleDateFormat("M月d日 HH:mm");
    public final static SimpleDateFormat chineseLongFormat = new SimpleDateFormat("yyyy年M月d日 HH:mm");
    /**
     * Splits the year and the month-day across two lines with a CRLF.
     */
    public final static SimpleDateFormat chineseDateYearFormat = new SimpleDateFormat("yyyy年\r\nM月d日", Locale.CHINA);
    public final static SimpleDateFormat chineseMonthDayFormat = new SimpleDateFormat("M月d日", Locale.CHINA);
    public final static SimpleDateFormat englishMonthDayYearFormat = new SimpleDateFormat("MMM,d yyyy", Locale.UK);
    public final static SimpleDateFormat englishMonthDayFormat = new SimpleDateFormat("MMM,d", Locale.UK);
    public final static SimpleDateFormat chineseWeekdayFormat = new SimpleDateFormat("EEEE", Locale.CHINA);
    public final static SimpleDateFormat englishWeekdayFormat = new SimpleDateFormat("EEE", Locale.UK);
    public final static SimpleDateFormat timeOfDayFormat = new SimpleDateFormat("HH:mm");


    /**
     * format a readable Data String
     */
    public static String formatDateTime(long timeInMillis) {
        boolean inCurrentYear = CommonUtils.isInCurrentYear(timeInMillis);
        return inCurrentYear ? parenShortFormat.format(timeInMillis) : parenLongFormat.format(timeInMillis);
    }

    /**
     * Returns 0 when the view is null.
     */
    public static long roundedSelectedTime(CalendarView calendarView) {
        if (calendarView == null) {
            return 0;
        }
        Calendar calendar = calendarView.getSelectedCalendar();
        int year = calendar.getYear();
        int month = calendar.getMonth();
        int day = calendar.getDay();
        // getInstance starts at the current time and set(year, month, day) changes only the date,
        // so hour, minute, seconds and milliseconds stay those of now. Subtracting 1 maps the
        // view's month onto Calendar's 0-based month.
        java.util.Calendar calendar1 = java.util.Calendar.getInstance();
        calendar1.set(year, month - 1, day);
        calendar1.add(java.util.Calendar.MINUTE, 30);
        int minute = calendar1.get(java.util.Calendar.MINUTE);
        // Rounds up to the next multiple of 5: 14:07 plus 30 is 14:37, remainder 2, offset 3,
        // giving 14:40. At minute 58 the offset makes it 60, which the lenient Calendar rolls to
        // the next hour's :00.
        int i = minute % 5;
        if (i != 0) {
            // 计算一下偏移量
            int offset = 5 - i;
            calendar1.set(java.util.Calendar.MINUTE, minute + offset);
        }
        return calendar1.getTimeInMillis();
    }
}
