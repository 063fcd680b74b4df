/*
 * Prepares media-store values for a saved file. isValidFile checks that the file exists,
 * normalizeTime turns a caller's time into milliseconds, and createContentValues fills the columns
 * from the file and that millisecond time.
 */
package app.notice.util;

import android.content.ContentValues;
import android.os.Build;
import android.provider.MediaStore;
import android.text.TextUtils;

import java.io.File;

/**
 * Builds the media-store row of a file saved by the app, so it shows up in the gallery.
 */
public class MediaFileUtils {

    /**
     * True when the path names an existing file.
     */
    public static boolean isValidFile(String path) {
        // A directory, a missing path, and an empty or null string all give false.
        return !TextUtils.isEmpty(path) && new File(path).isFile();
    }

    /**
     * Milliseconds for the "datetaken" column: a time given in seconds is scaled up, a
     * non-positive time becomes now.
     */
    public static long normalizeTime(long time) {
        if (time <= 0) {
            return System.currentTimeMillis();
        }
        // Below 10^12 the value can only be seconds (10^12 ms is in 2001).
        if (time < 1000000000000L) {
            // For example, 1600000000 seconds becomes 1600000000000 ms; a value already in
            // milliseconds passes through unchanged below.
            return time * 1000L;
        }
        return time;
    }

    /**
     * Name, path (before Android 10), size and dates of the file; callers add the mime type and
     * the taken time.
     */
    public static ContentValues createContentValues(String path, long time) {
        File file = new File(path);
        String name = file.getName();
        int dot = name.lastIndexOf('.');
        ContentValues values = new ContentValues();
        // The title drops only the last extension, so "a.b.jpg" gives "a.b". A name whose only dot
        // is its first character, such as ".nomedia", keeps the whole name.
        values.put(MediaStore.MediaColumns.TITLE, dot > 0 ? name.substring(0, dot) : name);
        values.put(MediaStore.MediaColumns.DISPLAY_NAME, name);
        // From Android 10 on the media store takes no path from an app; the name stands for it.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            values.put(MediaStore.MediaColumns.DATA, file.getAbsolutePath());
        }
        // A missing file gives SIZE 0 from File.length. time must be in milliseconds, as
        // normalizeTime returns, because the two date columns divide it by 1000.
        values.put(MediaStore.MediaColumns.SIZE, file.length());
        // These two columns are in seconds.
        values.put(MediaStore.MediaColumns.DATE_ADDED, time / 1000L);
        values.put(MediaStore.MediaColumns.DATE_MODIFIED, time / 1000L);
        return values;
    }
}
