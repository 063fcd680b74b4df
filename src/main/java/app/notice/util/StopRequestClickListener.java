/*
 * Dialog button handler that tells the InterruptCallback to stop its request and then closes the
 * dialog; unlike GoOnRequestClickListener, it saves no preference.
 */
package app.notice.util;

import android.content.DialogInterface;

import com.alibaba.sdk.android.feedback.impl.InterruptCallback;

public final class StopRequestClickListener implements DialogInterface.OnClickListener {
    public final InterruptCallback callback;

    public StopRequestClickListener(InterruptCallback interruptCallback) {
        this.callback = interruptCallback;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i2) {
        InterruptCallback interruptCallback = this.callback;

        interruptCallback.stopRequest();
        dialogInterface.dismiss();
    }
}
