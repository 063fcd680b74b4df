/*
 * Runs on the main looper after CrashReportHandler and picks the user-facing reaction to a crash.
 * Storage-related failures show a single-button dialog and do not end the process here. Anything
 * else shows a bottom toast and schedules CloseAppTask, which later queues the process exit.
 */
package app.crash;

import android.database.sqlite.SQLiteFullException;

import com.prirarix.baselib.BaseApplication;
import com.prirarix.baselib.R;
import com.prirarix.baselib.util.SDCardException;

import app.notice.util.CommonUtils;
import app.util2.StorageUtils;
import app.widget.BottomToast;

import java.io.IOException;

public final class CrashNotifier implements Runnable {
    public final Throwable throwable;

    public CrashNotifier(Throwable th) {
        this.throwable = th;
    }

    @Override
    public final void run() {
        Throwable th = this.throwable;
        if (th instanceof SQLiteFullException) {
            CommonUtils.showSingleButtonDialog(CommonUtils.getStringRes(R.string.base_sdcard_full_error_title), CommonUtils.getStringRes(R.string.base_sdcard_full_error_desc));
        } else if ((th instanceof IOException) && StorageUtils.isStorageLow()) {
            CommonUtils.showSingleButtonDialog(CommonUtils.getStringRes(R.string.base_sdcard_full_error_title), CommonUtils.getStringRes(R.string.base_sdcard_full_error_desc));
        } else {
            Throwable th2 = this.throwable;
            // Stops at the first SDCardException or at the deepest cause; for a RuntimeException
            // caused by an SDCardException, th2 becomes that cause after one step.
            while (th2.getCause() != null && !(th2 instanceof SDCardException)) {
                th2 = th2.getCause();
            }
            if (th2 instanceof SDCardException) {
                // Code 1000 selects one message; any other code selects the restart-phone message.
                if (((SDCardException) th2).getErrorCode() == 1000) {
                    CommonUtils.showSingleButtonDialog(CommonUtils.getStringRes(R.string.tips), CommonUtils.getStringRes(R.string.already_install_old_version_crash_toast_wording));
                } else {
                    CommonUtils.showSingleButtonDialog(CommonUtils.getStringRes(R.string.tips), CommonUtils.getStringRes(R.string.sdcard_error_restart_phone));
                }
            } else {
                BottomToast.showText(BaseApplication.instance, CommonUtils.getStringRes(R.string.system_error_close));
                // CloseAppTask runs 1000 ms after the toast, and it queues the exit another 50 ms
                // after that.
                BaseApplication.instance.workerHandler.postDelayed(new CloseAppTask(), 1000);
            }
        }
    }
}
