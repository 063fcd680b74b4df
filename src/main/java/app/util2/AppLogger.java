/*
 * Logs each message in up to three places: a 200-line in-memory buffer, a per-day text file in the
 * log directory, and logcat when LOG_LEVEL allows it. writeLog keeps one shared appending writer
 * for all levels. It reopens that writer when today's file does not exist yet, and each reopen
 * also deletes files older than seven days. getRecentLogs joins the buffer into one
 * newline-separated string.
 */
package app.util2;

import android.text.format.Time;
import android.util.Log;

import app.text.TextHelper;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.LinkedList;
import java.util.List;

public class AppLogger {

    /**
     * Oldest entry first, held to 200 entries by writeLog, which changes it only under the class
     * lock.
     */
    public static List<String> recentLogs = new LinkedList<>();

    public static BufferedWriter writer;

    public static SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");

    public static SimpleDateFormat timeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

    /*
     *
     * ASSERT = 7; DEBUG = 3; ERROR = 6; INFO = 4; VERBOSE = 2; WARN = 5;
     *
     *
     */
    private static final int ASSERT = 7;
    private static final int ERROR = 6;
    private static final int INFO = 4;
    private static final int DEBUG = 3;

    /**
     * A level reaches logcat only when LOG_LEVEL is below that level's constant. With the initial
     * ASSERT (7), debug, info and the two-argument error go only to the buffer and the file.
     */
    public static int LOG_LEVEL;

    static {
        LOG_LEVEL = ASSERT;
    }

    public static int debug(String tag, String message) {
        writeLog("D", tag, message);

        if (LOG_LEVEL < DEBUG) {
            return Log.d(tag, message);
        }
        return 0;
    }

    public static int info(String tag, String message) {
        writeLog("I", tag, message);

        if (LOG_LEVEL < INFO) {
            return Log.i(tag, message);
        }
        return 0;
    }

    public static int error(String tag, String message) {
        writeLog("E", tag, message);

        if (LOG_LEVEL < ERROR) {
            return Log.e(tag, message);
        }
        return 0;
    }

    /**
     * Unlike the two-argument form, this one always reaches logcat, whatever LOG_LEVEL is.
     */
    public static int error(String tag, String message, Throwable throwable) {
        writeLog("E", tag, message);

        return Log.e(tag, message, throwable);
    }

    public static void writeLog(String logType, String tag, String message) {
        final String log = TextHelper.concatFiveStrings(logType, "/", tag, "    ", message);

        synchronized (AppLogger.class) {
            // Removing the oldest line before adding keeps the buffer at no more than 200 lines.
            if (recentLogs.size() >= 200) recentLogs.remove(0);
            recentLogs.add(log);
        }

        File file = new File(StorageUtils.getLogDirectory());
        // getLogDirectory returns an empty path when app external storage is unavailable, and that
        // path never exists, so the line is then kept only in memory.
        if (!file.exists()) return;

        Time time = new Time();
        time.set(System.currentTimeMillis());
        // Time.month counts from zero, hence the +1; month and day are not zero-padded, so the
        // third month gives "-3-" in the name.
        String fileName = time.year + "-" + (time.month + 1) + "-" + time.monthDay;

        file = new File(StorageUtils.getLogDirectory(), TextHelper.concatTwoStrings(fileName, "Log.txt"));
        File parent = file.getParentFile();
        if(!parent.exists()) {
            parent.mkdirs();
        }

        // A missing file means the date changed or the file was removed, so the old writer is
        // closed and a new appending one opens on today's file.
        if (!file.exists() || writer == null) {
            try {
                if (writer != null) {
                    writer.close();
                }
                writer = new BufferedWriter(new FileWriter(file, true));
                // This runs only when the writer is reopened. A ParseException from a file name
                // that is not a date is caught below after the writer is already set, so the
                // current line is still written.
                deleteExpiredLogs();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

        try {
            // File lines carry a full timestamp, while buffered lines have the form level/tag
            // followed by the message and no time.
            String l = timeFormat.format(System.currentTimeMillis()) + "    " + logType + "    " + tag + "    " + message;
            writer.write(l);
            writer.newLine();
            writer.flush();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public static void deleteExpiredLogs() throws ParseException {
        File file = new File(StorageUtils.getLogDirectory());
        File[] children = file.listFiles();
        for (File child : children) {
            // Stripping the "Log.txt" suffix leaves the date part, and the lenient yyyy-MM-dd
            // parse accepts its unpadded month and day.
            String dateStr = child.getName().substring(0, child.getName().length() - "Log.txt".length());
            long time = dateFormat.parse(dateStr).getTime();
            // 7 * 24 * 3600 * 1000 = 604,800,000 ms, which is still inside int range; the age is
            // measured from the file date's midnight in the default time zone.
            if (System.currentTimeMillis() - time > 7 * 24 * 3600 * 1000)
                child.delete();
        }
    }

    public static String getRecentLogs() {
        StringBuffer sb = new StringBuffer();
        int size = recentLogs.size();
        for (int i = 0; i < size; ++i) {
            sb.append(recentLogs.get(i) + "\n");
        }
        return sb.toString();
    }

}
