/*
 * Formats chat message timestamps and sorts them into day buckets: today, yesterday, the day
 * before, within a week and this year. Day starts come from getDayStart, which assumes a UTC+8
 * offset; isToday, isYesterday and isDayBeforeYesterday build their windows from it.
 * refreshDateLabels runs once at class load to fill the yesterday and day-before labels keyed by
 * "MM-dd", and lastDate remembers the day it last saw.
 */
package app.notice.util;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class DateUtils {
    public static final SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm");
    public static final SimpleDateFormat monthTimeFormat = new SimpleDateFormat("MM-dd HH:mm");
    public static final SimpleDateFormat fullTimeFormat = new SimpleDateFormat("yy-MM-dd HH:mm");
    public static final SimpleDateFormat shortDateFormat = new SimpleDateFormat("MM-dd");
    public static final SimpleDateFormat dateOnlyFormat = new SimpleDateFormat("yy-MM-dd");

    /**
     * Timestamps inside the current calendar year drop the year, for example "03-05 14:20". Others
     * keep it, for example "23-03-05 14:20".
     */
    public static String formatMessageTime(long when) {
        Date msgDate = new Date(when);
        // 当前时间所在年的开始时间
        Calendar nowDate = Calendar.getInstance();
        Calendar currentDate = Calendar.getInstance();
        currentDate.set(Calendar.YEAR, nowDate.get(Calendar.YEAR));
        currentDate.set(Calendar.MONTH, Calendar.JANUARY);
        currentDate.set(Calendar.DAY_OF_MONTH, 1);
        currentDate.set(Calendar.HOUR_OF_DAY, 0);
        currentDate.set(Calendar.MINUTE, 0);
        currentDate.set(Calendar.SECOND, 0);
        // 次年的开始时间
        Calendar nextYearDate = Calendar.getInstance();
        nextYearDate.set(Calendar.YEAR, currentDate.get(Calendar.YEAR) + 1);
        nextYearDate.set(Calendar.MONTH, Calendar.JANUARY);
        nextYearDate.set(Calendar.DAY_OF_MONTH, 1);
        nextYearDate.set(Calendar.HOUR_OF_DAY, 0);
        nextYearDate.set(Calendar.MINUTE, 0);
        nextYearDate.set(Calendar.SECOND, 0);

        // nowDate is reused: it supplied the current year above and now holds the message time for
        // the comparison.
        nowDate.setTime(msgDate);
        // 消息一年内发生的
        if (nowDate.after(currentDate) && nowDate.before(nextYearDate)) {
            return new SimpleDateFormat("MM-dd HH:mm").format(msgDate);
        } else {
            return new SimpleDateFormat("yy-MM-dd HH:mm").format(msgDate);
        }
    }

    /**
     * Chat row time: only "HH:mm" for today (the row adds the "today" label), otherwise as
     * formatMessageTime.
     */
    public static String getDateStringInWhistle(long when) {
        Date msgDate = new Date(when);
        if (isToday(msgDate)) {
            return new SimpleDateFormat("HH:mm").format(msgDate);
        }
        return formatMessageTime(when);
    }

    public static Map<String, String> dateLabels = new HashMap<>();

    public static String lastDate = null;

    static {
        refreshDateLabels();
    }

    /**
     * Flooring to a UTC midnight and shifting by 8 hours gives local UTC+8 midnight. For local
     * 05:00 on day D (21:00 UTC on D-1), the floor is UTC midnight D-1 plus 16h, which is local
     * 00:00 on D. For local 10:00, the floor is UTC midnight D minus 8h, the same instant.
     */
    public static long getDayStart(Date date) {
        long ms = date.getTime();
        ms = ms - ms % 86400000L;

        // 按东八区换算当天零点
        if (date.getHours() < 8) {
            ms += 86400000L - 28800000L;
        } else {
            ms -= 28800000L;
        }

        return ms;
    }

    public static String getWeekdayName(long ms) {
        String[] weekdays = new String[]{"星期日", "星期一", "星期二", "星期三", "星期四", "星期五", "星期六"};
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(ms);
        // DAY_OF_WEEK runs from 1 (Sunday) to 7, so subtracting 1 gives an index of 0 to 6 into
        // the array.
        int wd = cal.get(Calendar.DAY_OF_WEEK) - 1;
        if (wd < 0) wd = 0;
        return weekdays[wd];
    }

    /**
     * Returns true on the first call or when the "MM-dd" day changed since the last call. The
     * static block consumes the first call, so a same-day call afterwards returns false.
     */
    public static boolean refreshDateLabels() {
        dateLabels.clear();

        SimpleDateFormat format = new SimpleDateFormat("MM-dd");
        String lastDateStr;
        String date;

        /** 昨天 */
        lastDateStr = format.format(new Date(System.currentTimeMillis() - 1000 * 60 * 60 * 24));
        lastDateStr = lastDateStr.intern();
        dateLabels.put(lastDateStr, "昨天");

        /** 前天 */
        lastDateStr = format.format(new Date(System.currentTimeMillis() - 1000 * 60 * 60 * 24 * 2));
        lastDateStr = lastDateStr.intern();
        dateLabels.put(lastDateStr, "前天");

        /** 当前时间 */
        date = format.format(new Date(System.currentTimeMillis()));

        boolean res;

        if (lastDate != null && lastDate.equals(date)) {
            res = false;
        } else {
            lastDate = date;
            res = true;
        }

        return res;
    }

    /**
     * The difference is measured from 23:59:59 today in whole days, so a time earlier today gives
     * 0 (false) and yesterday gives 1 (true). Up to six days back qualifies.
     */
    public static boolean isWithinWeek(Date when) {
        Date now = new Date();
        now.setHours(23);
        now.setMinutes(59);
        now.setSeconds(59);

        long ms = now.getTime() - when.getTime();
        if (ms < 0) ms = 0;
        ms /= 86400000L;

        return ms > 0 && ms < 7;
    }

    public static boolean isThisYear(Date when) {
        Calendar cal = Calendar.getInstance();
        int thisYear = cal.get(Calendar.YEAR);
        return thisYear == (when.getYear() + 1900);
    }

    /**
     * The window is [start of today, start of tomorrow), as computed by getDayStart.
     */
    public static boolean isToday(Date when) {
        long ms = when.getTime();
        long today = getDayStart(new Date());

        return ms >= today && ms < today + 86400000L;
    }

    public static boolean isYesterday(Date when) {
        long ms = when.getTime();
        long today = getDayStart(new Date());
        long yesterday = today - 86400000L;

        return ms >= yesterday && ms < today;
    }

    private static final long TDAY = 86400000L;

    public static boolean isDayBeforeYesterday(Date date) {
        long dateV = date.getTime();
        long today = getDayStart(new Date());
        return dateV >= today - DateUtils.TDAY * 2 && dateV < today - DateUtils.TDAY;
    }
}
