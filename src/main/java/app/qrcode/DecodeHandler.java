/*
 * Runs on a looper thread and takes decode messages that hold a preview frame and its width and
 * height. It decodes each frame through ImageDecoder and posts success with the Result, or
 * failure, to the activity's handler. A quit message stops further handling and ends the looper.
 */
package app.qrcode;

import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.google.zxing.DecodeHintType;
import com.google.zxing.Result;
import com.prirarix.whistle.R;
import com.prirarix.whistle.module.qrcode.utils.DecodeActivityHandler;
import com.prirarix.whistle.module.qrcode.view.QRDecodeActivity;

import java.util.Map;

public class DecodeHandler extends Handler {
    public final QRDecodeActivity activity;
    public boolean running = true;
    public ImageDecoder decoder;

    public DecodeHandler(QRDecodeActivity activity, Map<DecodeHintType, Object> hints) {
        decoder = new ImageDecoder(hints);
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message message) {
        if (!running) {
            return;
        }
        if (message.what == R.id.decode) {
            byte[] data = (byte[]) message.obj;
            int w = message.arg1;
            int h = message.arg2;
            ImageDecoder decoder = this.decoder;
            Rect cropRect = activity.cropRect;
            // The final true makes the decoder rotate the frame a quarter turn before reading it,
            // so w and h here are the frame's unrotated size.
            Result result = decoder.decode(data, w, h, true);
            DecodeActivityHandler handler = activity.handler;
            if (result != null) {
                // When the activity has no handler, the outcome of this frame is dropped without
                // notice.
                if (handler != null) {
                    Message message1 = Message.obtain(handler, R.id.decode_succeeded, result);
                    message1.sendToTarget();
                }
            } else {
                if (handler != null) {
                    Message message2 = Message.obtain(handler, R.id.decode_failed);
                    message2.sendToTarget();
                }
            }
        } else if (message.what == R.id.quit) {
            // running is cleared before the looper is quit, so this handler ignores any message it
            // is still given.
            running = false;
            Looper.myLooper().quit();
        }
    }
}
