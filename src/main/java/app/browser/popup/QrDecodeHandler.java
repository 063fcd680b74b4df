/*
 * Handler that receives a QR decode outcome as a message: a success passes the Result to
 * resultListener, while a failure shows a toast in that listener's activity. resultListener must
 * be set before messages arrive.
 */
package app.browser.popup;

import android.os.Handler;
import android.os.Message;

import com.google.zxing.Result;
import com.prirarix.whistle.R;

import app.qrcode.QRResultHandler;
import app.widget.BottomToast;

public class QrDecodeHandler extends Handler {

    public QRResultHandler resultListener;

    @Override
    public void handleMessage(Message message) {
        int id = message.what;
        if (id == R.id.decode_succeeded) {
            resultListener.handleScanResult((Result) message.obj);
        } else if (id == R.id.decode_failed) {
            BottomToast.showText(resultListener.activity, R.string.qrcode_decode_failed);
        }
    }
}
