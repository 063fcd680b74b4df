/*
 * Runnable posted to the main handler by AccountDialogRunnable that shows the
 * connect-server-failed toast in the given context; the listener argument is not kept.
 */
package app.account.ui;

import android.content.Context;

import com.prirarix.whistle.R;

import app.widget.BottomToast;

public class ToastRunnable implements Runnable {

    public final Context context;

    public ToastRunnable(BaseClickListener listener, Context context) {
        this.context = context;
    }

    @Override
    public void run() {
        BottomToast.showText(context, R.string.connect_server_failed_please_retry);
    }
}
