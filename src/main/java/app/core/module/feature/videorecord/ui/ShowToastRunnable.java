/*
 * Shows a text message in the app-wide CustomToast and hides it three seconds later, and it may be
 * started from any thread. run hops to the activity's UI thread, creates the shared toast on first
 * use, replaces its text, shows it and schedules HideToastRunnable after 3000 ms.
 */
package app.core.module.feature.videorecord.ui;

import android.os.Handler;

import com.prirarix.whistle.module.videorecord.view.RecordVideoActivity;

import app.util2.CustomToast;
import app.core.common.widget.HideToastRunnable;

public class ShowToastRunnable implements Runnable {

    public final RecordVideoActivity activity;
    public final String text;


    public ShowToastRunnable(RecordVideoActivity activity, String text) {
        this.activity = activity;
        this.text = text;
    }

    @Override
    public void run() {
        // runOnUiThread runs the block at once when already on the UI thread and posts it
        // otherwise, so the toast is only touched on the main thread.
        this.activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Lazily create the shared toast instance
                if (CustomToast.instance == null) {
                    synchronized (CustomToast.class) {
                        if (CustomToast.instance == null) {
                            // Built with whichever activity calls first; later calls reuse this
                            // instance no matter which activity they come from.
                            CustomToast.instance = new CustomToast(activity);
                        }
                    }
                }
                CustomToast toast = CustomToast.instance;
                toast.messageView.setText(text);
                toast.setDuration(1);
                toast.show();
                // The Handler is created on the UI thread, so the hide runs there too; a second
                // message within 3000 ms changes the text of this same shared toast.
                new Handler().postDelayed(new HideToastRunnable(toast), 3000);
            }
        });
    }
}
