/*
 * Classifies dates relative to today in UTC+8. getDayStart finds local midnight, and isYesterday
 * and isDayBeforeYesterday test one-day windows before it. The static block fills relativeDayNames
 * with "MM-dd" keys for yesterday and the day before, and sets todayDate, once when the class
 * loads.
 */
package app.util2;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * 日期工具类
 */
public class DateUtils {

    private static final long TDAY = 86400000L;

    // 东八区与UTC的时差（8小时）
    private static final long TIME_ZONE = 28800000L;

    public static Map<String, String> relativeDayNames = new HashMap<>();

    public static String todayDate = null;

    static {
        relativeDayNames.clear();
        SimpleDateFormat df = new SimpleDateFormat("MM-dd");
        // These values are fixed when the class loads, so they no longer match once the process
        // runs past that day.
        String yesterday = df.format(new Date(System.currentTimeMillis() - TDAY));
        relativeDayNames.put(yesterday.intern(), "昨天");
        String theDayBeforeYesterday = df.format(new Date(System.currentTimeMillis() - TDAY * 2));
        relativeDayNames.put(theDayBeforeYesterday.intern(), "前天");

        String todayStr = df.format(new Date(System.currentTimeMillis()));
        if (todayDate == null || !todayDate.equals(todayStr)) todayDate = todayStr;

        SimpleDateFormat ymdhms = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

    }

    public static boolean isDayBeforeYesterday(Date date) {
        long dateV = date.getTime();
        long today = getDayStart(new Date());
        // Half-open window from midnight two days ago up to, but not including, midnight
        // yesterday.
        return dateV >= today - DateUtils.TDAY * 2 && dateV < today - DateUtils.TDAY;
    }

    public static long getDayStart(Date date) {
        long day = date.getTime();
        // Example at local 02:00, which is 18:00 UTC the previous day: startOfDay is UTC midnight
        // of that day, getHours() < 8 adds a day, and subtracting 8 h gives 16:00 UTC, which is
        // local midnight. getHours() uses the default time zone, so the result is local midnight
        // only when that zone is UTC+8.
        long startOfDay = day - (day % TDAY);
        // startOfDay 为UTC零点，换算为东八区的零点
        if (date.getHours() < 8) {
            return startOfDay + TDAY - TIME_ZONE;
        }
        return startOfDay - TIME_ZONE;

    }

    public static boolean isThisYear(Date date) {
        Calendar calendar = Calendar.getInstance();
        return (calendar.get(Calendar.YEAR) == date.getYear() + 1900);
    }

    public static boolean isYesterday(Date date) {
        long dateV = date.getTime();
        long today = getDayStart(new Date());
        return dateV >= today - DateUtils.TDAY && dateV < today;
    }

}
