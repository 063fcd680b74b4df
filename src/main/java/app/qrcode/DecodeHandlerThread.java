/*
 * Runs a background thread with its own Looper that hosts a DecodeHandler, and lets other threads
 * fetch that handler safely. The constructor builds the ZXing hint map from a mode value. run()
 * then prepares the Looper, creates the handler with the activity and those hints, releases the
 * latch and starts looping. getHandler() blocks on the latch, so callers see the handler only
 * after run() has assigned it.
 */
package app.qrcode;

import android.os.Handler;
import android.os.Looper;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.DecodeHintType;
import com.prirarix.whistle.module.qrcode.view.QRDecodeActivity;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.EnumSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CountDownLatch;

public class DecodeHandlerThread extends Thread {
    public final QRDecodeActivity activity;
    /**
     * Counted down once in run(), right after handler is set; getHandler() waits on it, so calling
     * getHandler() before start() blocks until the thread actually runs.
     */
    public final CountDownLatch handlerReadyLatch;
    public final Map<DecodeHintType, Object> decodeHints;
    public Handler handler;
    public Set<BarcodeFormat> productFormats;//第一类
    public Set<BarcodeFormat> oneDFormats;
    public Set<BarcodeFormat> oneDAndProductFormats;
    public Set<BarcodeFormat> qrFormats;

    public DecodeHandlerThread(QRDecodeActivity qRDecodeActivity, int i) {
        this.activity = qRDecodeActivity;
        handlerReadyLatch = new CountDownLatch(1);
        decodeHints = new EnumMap<>(DecodeHintType.class);

        productFormats = EnumSet.of(BarcodeFormat.UPC_A, BarcodeFormat.UPC_E, BarcodeFormat.UPC_EAN_EXTENSION, BarcodeFormat.EAN_13, BarcodeFormat.EAN_8, BarcodeFormat.RSS_14, BarcodeFormat.RSS_EXPANDED);
        oneDFormats = EnumSet.of(BarcodeFormat.CODE_39, BarcodeFormat.CODE_93, BarcodeFormat.CODE_128, BarcodeFormat.ITF, BarcodeFormat.CODABAR);
        oneDAndProductFormats = EnumSet.copyOf(productFormats);
        oneDAndProductFormats.addAll(oneDFormats);
        qrFormats = EnumSet.of(BarcodeFormat.QR_CODE);
        List<BarcodeFormat> barcodeFormats = new ArrayList<>();
        // Mode 256 adds the 12 product and one-dimensional formats, 512 adds only QR_CODE, and 768
        // (256 + 512) adds both for 13. Any other value leaves the list empty.
        switch (i) {
            case 256:
                barcodeFormats.addAll(oneDAndProductFormats);
                break;
            case 512:
                barcodeFormats.addAll(qrFormats);
                break;
            case 768:
                barcodeFormats.addAll(oneDAndProductFormats);
                barcodeFormats.addAll(qrFormats);
                break;
        }
        decodeHints.put(DecodeHintType.POSSIBLE_FORMATS, barcodeFormats);
        decodeHints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
        decodeHints.put(DecodeHintType.CHARACTER_SET, "utf-8");
    }

    public Handler getHandler() {
        try {
            // An interrupt is swallowed, and the method returns whatever handler holds at that
            // moment, which may still be null.
            handlerReadyLatch.await();
        } catch (InterruptedException ignored) {
        }
        return handler;
    }

    @Override
    public void run() {
        // The Looper must exist before DecodeHandler is created so the handler can attach to this
        // thread's queue.
        Looper.prepare();
        handler = new DecodeHandler(activity, decodeHints);//传入activity实例
        // Released before loop(), because loop() does not return while the thread is serving
        // messages.
        handlerReadyLatch.countDown();
        Looper.loop();
    }
}
