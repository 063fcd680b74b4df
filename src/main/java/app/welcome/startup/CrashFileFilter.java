/*
 * Accepts crash files whose names hold a millisecond timestamp later than the given date. The
 * activity argument is not kept.
 */
package app.welcome.startup;

import com.prirarix.whistle.module.welcome.view.WelcomeActivity;

import java.io.File;
import java.io.FileFilter;
import java.util.Date;

public class CrashFileFilter implements FileFilter {

    public final Date date;

    public CrashFileFilter(WelcomeActivity activity, Date date) {
        this.date = date;
    }

    @Override
    public boolean accept(File pathname) {
        long fileTime;
        // Example: "crash-5000.cr" leaves "5000", which parses as 5000 ms since the epoch.
        final String numberString = pathname.getName()
                .replace("crash-", "")
                .replace(".cr", "");
        try {
            fileTime = Long.parseLong(numberString);
        } catch (NumberFormatException e) {
            e.printStackTrace();
            // Any name that is not a plain number once the prefix and suffix are removed is
            // rejected.
            return false;
        }
        // Strictly after: a file stamped exactly at the cutoff is rejected.
        return new Date(fileTime).after(date);
    }
}
