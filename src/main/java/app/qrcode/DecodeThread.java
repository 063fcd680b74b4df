/*
 * Decodes one still image, given either as a Bitmap or as a file path, on its own thread and
 * reports the outcome as Messages to resultHandler. Both constructors store the source, create the
 * hint map and call configure(), which builds the format list and the ImageDecoder. resultHandler
 * must be assigned before start(), because run() only sends messages when it is non-null. run()
 * loads the bitmap if needed, crops it to multiples of 6, converts it to RGBA and then I420,
 * decodes it, and posts success or failure followed by restart_camera. The latch is counted down
 * on both exits.
 */
package app.qrcode;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.DecodeHintType;
import com.google.zxing.Result;
import com.prirarix.whistle.R;
import com.prirarix.whistle.common.utils.BitmapUtils;
import com.prirarix.whistle.module.qrcode.opencv.ScanResultPreProcess;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.EnumMap;
import java.util.EnumSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CountDownLatch;

public class DecodeThread extends Thread {
    public String imagePath;
    public Bitmap bitmap;
    public Set<BarcodeFormat> productFormats;//第一类
    public Set<BarcodeFormat> oneDFormats;
    public Set<BarcodeFormat> oneDAndProductFormats;
    public Set<BarcodeFormat> qrFormats;
    public final Map<DecodeHintType, Object> decodeHints;
    public ImageDecoder qrReader;
    public final CountDownLatch decodeLatch;
    public Handler resultHandler;

    /**
     * AZTEC and PDF_417 are always included, whatever the mode. This product set has no
     * UPC_EAN_EXTENSION, so 256 yields 13 formats, 512 yields 3, 768 yields 14, and any other
     * value yields 2.
     */
    public final void configure(int i) {
        productFormats = EnumSet.of(BarcodeFormat.UPC_A, BarcodeFormat.UPC_E,
                BarcodeFormat.EAN_13, BarcodeFormat.EAN_8, BarcodeFormat.RSS_14, BarcodeFormat.RSS_EXPANDED);
        oneDFormats = EnumSet.of(BarcodeFormat.CODE_39, BarcodeFormat.CODE_93,
                BarcodeFormat.CODE_128, BarcodeFormat.ITF,
                BarcodeFormat.CODABAR);  //第二类 一维码
        oneDAndProductFormats = EnumSet.copyOf(productFormats);//第一类与第二类
        oneDAndProductFormats.addAll(oneDFormats);
        qrFormats = EnumSet.of(BarcodeFormat.QR_CODE);//第三类二维码

        List<BarcodeFormat> barcodeFormats = new ArrayList<>();
        barcodeFormats.addAll(EnumSet.of(BarcodeFormat.AZTEC));//第四类
        barcodeFormats.addAll(EnumSet.of(BarcodeFormat.PDF_417));//第五类
        switch (i) {
            case 256: {
                barcodeFormats.addAll(oneDAndProductFormats);//增加一位第一类与第二类
            }
            break;
            case 512: {
                barcodeFormats.addAll(qrFormats);//增加第三类二维码
            }
            break;
            case 768: {
                barcodeFormats.addAll(oneDAndProductFormats);
                barcodeFormats.addAll(qrFormats);
            }
            break;
            default:
                break;
        }
        decodeHints.put(DecodeHintType.POSSIBLE_FORMATS, barcodeFormats);
        // The decoder is created only after POSSIBLE_FORMATS is written, so it is built from the
        // filled map.
        qrReader = new ImageDecoder(decodeHints);
    }

    public DecodeThread(int i, String str) {
        this.imagePath = str;
        decodeLatch = new CountDownLatch(1);
        // The hint map must be created before configure(), which writes into it; the other order
        // throws NullPointerException.
        decodeHints = new EnumMap<>(DecodeHintType.class);
        configure(i);
    }

    public DecodeThread(int i, Bitmap bitmap) {
        this.bitmap = bitmap;
        decodeLatch = new CountDownLatch(1);
        decodeHints = new EnumMap<>(DecodeHintType.class);
        configure(i);
    }

    @Override
    public void run() {
        Result rawResult = null;
        if (bitmap == null) {
            // Reached only when the path constructor was used. If decodeBitmap yields null, the
            // next branch reports failure.
            bitmap = BitmapUtils.decodeBitmap(imagePath, 900, 1350, Bitmap.Config.ARGB_8888);
        }
        // Without an image, the failure toast and restart_camera are still sent, and the latch is
        // released so waiters do not hang.
        if (bitmap == null) {
            if (null != resultHandler) {
                Message.obtain(resultHandler, R.id.decode_failed_toast).sendToTarget();
                Message.obtain(resultHandler, R.id.restart_camera).sendToTarget();
            }
            decodeLatch.countDown();
            return;
        }
        int nPreOldImgWidth = bitmap.getWidth();
        int nPreOldImgHeight = bitmap.getHeight();
        // Each dimension is trimmed down to a multiple of 6, e.g. a width of 1001 becomes 1001 − 5
        // = 996.
        int nPreImgWidth = nPreOldImgWidth - (nPreOldImgWidth % 6);
        int nPreImgHeight = nPreOldImgHeight - (nPreOldImgHeight % 6);

        Bitmap bitmap1 = bitmap;
        int j = bitmap1.getWidth();
        int k = bitmap1.getHeight();
        // Holds the uncropped ARGB pixels, with row stride j equal to the full width.
        int aai[] = new int[j * k];
        bitmap1.getPixels(aai, 0, j, 0, 0, j, k);
        int l1 = k - k % 6;
        int i2 = j - j % 6;
        // 裁剪为6的倍数并转为RGBA字节
        byte abyte0[] = new byte[i2 * l1 * 4];
        for (int j2 = 0; j2 < l1; j2++) {
            for (int l2 = 0; l2 < i2; l2++) {
                // The source index uses the full width j, while the destination uses the cropped
                // width i2, so columns at or beyond i2 and rows at or beyond l1 are dropped. With
                // j = 1001 and i2 = 996, row 2, column 0 reads aai[2002] and writes at (2·996)·4 =
                // 7968.
                int k3 = j2 * j + l2;
                int l3 = (j2 * i2 + l2) * 4;
                // The bytes are written in R, G, B order, and alpha is forced to -1 (0xFF,
                // opaque).
                abyte0[l3] = (byte) (aai[k3] >> 16 & 0xff);
                abyte0[l3 + 1] = (byte) (aai[k3] >> 8 & 0xff);
                abyte0[l3 + 2] = (byte) (aai[k3] & 0xff);
                abyte0[l3 + 3] = -1;
            }
        }

        // I420 needs a full-size luma plane plus two quarter-size chroma planes, so it takes 1.5
        // bytes per pixel: 996×600 needs 896,400 bytes. Because the dimensions are multiples of 6
        // they are even, so this product divides exactly.
        int nEnoughRgbaSize = nPreImgWidth * nPreImgHeight * 3 / 2;
        byte[] rgba_data_src = new byte[nEnoughRgbaSize];
        // nPreImgWidth and nPreImgHeight equal i2 and l1, since bitmap1 is the same bitmap.
        ScanResultPreProcess.RGBAToI420(abyte0, nPreImgWidth, nPreImgHeight, rgba_data_src);

        rawResult = qrReader.decode(rgba_data_src, nPreImgWidth, nPreImgHeight, false);//get rawResult

        if (rawResult != null) {
            Log.v("ddd", "rawResult: " + rawResult.getText());
            if (null != resultHandler) {
                // The Result travels as the message obj, and the whole uncropped bitmap is
                // attached as a quality-50 JPEG under "barcode_bitmap".
                final Message message = Message.obtain(resultHandler, R.id.decode_succeeded, rawResult);
                Bundle bundle = new Bundle();
                Bitmap overLapBMap = bitmap;
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                overLapBMap.compress(Bitmap.CompressFormat.JPEG, 50, baos);
                byte[] byteArray = baos.toByteArray();
                bundle.putByteArray("barcode_bitmap", byteArray);
                message.setData(bundle);
                message.sendToTarget();
            }
        } else {
            if (null != resultHandler) {
                final Message message = Message.obtain(resultHandler, R.id.decode_failed_toast);
                message.sendToTarget();
            }
        }
        // restart_camera follows both the success and the failure message, so the receiver always
        // gets it after the result.
        if (null != resultHandler) {
            final Message message = Message.obtain(resultHandler, R.id.restart_camera);
            message.sendToTarget();
        }
        decodeLatch.countDown();
    }
}
