/*
 * On click, replaces the activity's handler with a new DecodeActivityHandler using mode 768, the
 * value that DecodeThread and DecodeHandlerThread treat as both the one-dimensional and the QR
 * format sets.
 */
package app.qrcode.listener;

import android.view.View;

import com.prirarix.whistle.module.qrcode.utils.DecodeActivityHandler;
import com.prirarix.whistle.module.qrcode.view.QRDecodeActivity;

public final class DecodeHandlerClickListener implements View.OnClickListener{
    public final QRDecodeActivity activity;
    public DecodeHandlerClickListener(QRDecodeActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        QRDecodeActivity activity = this.activity;
        String tag = QRDecodeActivity.TAG;
        activity.handler = new DecodeActivityHandler(activity, 768);
    }
}
