/*
 * Logging helper that sends each message to a buffer of the latest 200 lines, to a daily log file
 * when the log directory exists, and to Logcat depending on logLevel. All the level methods funnel
 * through writeLog. It updates the buffer under the class lock, reopens the shared writer when
 * needed and appends a timestamped line. Opening a new file also prunes files older than a week.
 */
package app.notice.util;

import android.text.format.Time;
import android.util.Log;

import app.util2.StorageUtils;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;

/**
 * 日志管理
 */
public class AppLogger {

    /**
     * 程序的Log输出级别, 应该和Android的Log一致
     */
    public static int logLevel = Log.ASSERT;

    /**
     * Holds the most recent lines, oldest first, capped at 200 by writeLog; it is read and written
     * only while holding the AppLogger class lock.
     */
    public static List<String> logCache = new LinkedList<>();

    public static SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");

    public static SimpleDateFormat timeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

    /**
     * Shared appender to the current day's file. It is null until a write finds the log directory,
     * and it is replaced when that day's file does not yet exist.
     */
    public static BufferedWriter writer;

    public static int verbose(String tag, String msg) {
        writeLog("V", tag, msg);
        // Logcat gets the message only if logLevel is below VERBOSE. With the default ASSERT, the
        // level methods write only to the buffer and file and return 0.
        return logLevel < Log.VERBOSE ? Log.v(tag, msg): 0;
    }

    public static int debug(String tag, String msg) {
        writeLog("D", tag, msg);
        return logLevel < Log.DEBUG ? Log.d(tag, msg): 0;
    }

    public static int info(String tag, String msg) {
        writeLog("I", tag, msg);
        return logLevel < Log.INFO ? Log.i(tag, msg): 0;
    }

    public static int warn(String tag, String msg) {
        writeLog("W", tag, msg);
        return logLevel < Log.WARN ? Log.w(tag, msg): 0;
    }

    public static int warn(String tag, Throwable t) {
        writeLog("W", tag, t.getLocalizedMessage());
        return logLevel < Log.WARN ? Log.w(tag, t): 0;
    }

    public static int warn(String tag, String msg, Throwable t) {
        writeLog("W", tag, msg);
        return logLevel < Log.WARN ? Log.w(tag, t) : 0;
    }

    public static int error(String tag, String msg) {
        writeLog("E", tag, msg);
        return logLevel < Log.ERROR ? Log.e(tag, msg): 0;
    }

    public static int error(String tag, String message, Throwable throwable) {
        writeLog("E", tag, message);

        // Unlike the other methods, this one ignores logLevel and always forwards to Logcat with
        // the throwable.
        return Log.e(tag, message, throwable);
    }

    public static String getRecentLogs() {
        StringBuffer sb = new StringBuffer();
        synchronized (AppLogger.class) {
            int size = logCache.size();
            for (int i = 0; i < size; ++i) {
                sb.append(logCache.get(i) + "\n");
            }
        }
        return sb.toString();
    }

    public static void writeLog(String Type, String tag, String msg)
    {
        final String log = Type + "/" + tag + "    " + msg;
        synchronized (AppLogger.class)
        {
            // Dropping the oldest entry before adding keeps the buffer at no more than 200 lines.
            if (logCache.size() >= 200) {
                logCache.remove(0);
            }
            logCache.add(log);
        }
        File logFile = new File(StorageUtils.getLogDirectory());
        // Without an existing log directory, the line stays only in the buffer.
        if (logFile.exists())
        {
            Time now = new Time();
            now.set(System.currentTimeMillis());
            // Time.month is zero-based, hence the +1. The parts are not zero-padded, and the
            // Log.txt suffix is what trimOldLogs strips.
            String fileName = (now.year + "-" + (now.month + 1) + "-" + now.monthDay) + "Log.txt";
            File partnerFile = new File(StorageUtils.getLogDirectory(), fileName);
            File partnerDir = partnerFile.getParentFile();
            if (!partnerDir.exists())
            {
                partnerDir.mkdirs();
            }

            // A missing file means a new day began or the file was removed, so the old writer is
            // closed and a new one opens in append mode; pruning runs only at this point.
            if (!partnerFile.exists() || writer == null)
            {
                try
                {
                    if (writer != null) {
                        writer.close();
                    }
                    writer = new BufferedWriter(new FileWriter(partnerFile, true));
                    trimOldLogs();
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                    Log.e("LogError", String.valueOf(e.getMessage()));
                }
            }
            try
            {
                StringBuilder sb = new StringBuilder();
                sb.append(timeFormat.format(System.currentTimeMillis()));
                sb.append("    ");
                sb.append(Type);
                sb.append("    ");
                sb.append(tag);
                sb.append("    ");
                sb.append(msg);
                msg = sb.toString();
                writer.write(msg);
                writer.newLine();
                writer.flush();
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }
    }

    public static void trimOldLogs() throws ParseException
    {
        File fileDir = new File(StorageUtils.getLogDirectory());
        File[] files = fileDir.listFiles();
        for (File file : files)
        {
            String date = file.getName();
            date = date.substring(0, date.length() - "Log.txt".length());
            Date date2 = dateFormat.parse(date);
            long time = date2.getTime();
            // 604800000 ms is 7 × 24 × 3600 × 1000, one week measured from midnight of the file's
            // date. A name that fails to parse throws into writeLog's catch and leaves the
            // remaining files unchecked.
            if (System.currentTimeMillis() - time > 604800000)
            {
                file.delete();
            }
        }
    }
}
