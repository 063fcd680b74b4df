/*
 * Runnable that cancels the held toast when run, so posting it with a delay cuts the toast short.
 */
package app.core.common.widget;

import android.widget.Toast;

/**
 * Posted to hide a toast once its time is up.
 */
public class HideToastRunnable implements Runnable {
    public final Toast toast;

    public HideToastRunnable(Toast toast) {
        this.toast = toast;
    }

    @Override
    public void run() {
        toast.cancel();
    }
}
