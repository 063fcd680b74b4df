/*
 * Decodes a barcode from a YUV 4:2:0 frame, a full luminance plane followed by an interleaved
 * chroma plane, by trying heavier strategies until one gives text. It tries ZXing on the frame,
 * then the BarcodeScanner singleton on the same bytes, then both again on an adaptively binarised
 * copy, and finally on a region located by ScanResultPreProcess. A scan call first rotates the
 * frame, which swaps width and height for every later step. The shared reader keeps state between
 * decodeWithState and reset, so calls on one instance must not overlap.
 */
package app.qrcode;

import android.graphics.Rect;
import android.util.Log;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.NotFoundException;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.GlobalHistogramBinarizer;
import com.prirarix.whistle.module.qrcode.opencv.ScanResultPreProcess;

import barcode.scanner.BarcodeScanner;
import app.decode.DecodeStats;

import java.util.Map;
import java.util.Objects;

public class ImageDecoder {
    public final MultiFormatReader reader;

    public ImageDecoder(Map<DecodeHintType, Object> hints) {
        reader = new MultiFormatReader();
        reader.setHints(hints);
    }

    /**
     * The rectangle covers the whole w by h area, so nothing is cut and nothing is mirrored; only
     * the first w*h bytes, the luminance plane, are read.
     */
    public PlanarYUVLuminanceSource toLuminanceSource(byte[] data, int w, int h) {
        Rect scanRect = new Rect(0, 0, w, h);
        return new PlanarYUVLuminanceSource(data, w, h,
                scanRect.left,
                scanRect.top,
                scanRect.width(), // dataWidth
                scanRect.height(), // dataHeight
                false);
    }

    public Result decode(byte[] data, int width, int height, boolean isScan) {
        if (isScan) {
            // The output keeps the input size; a 640x480 frame needs 640*480*3/2 = 460800 bytes.
            byte[] rotatedData = new byte[width * height * 3 / 2];
            int pos = 0;
            int size = width * height;
            // Rotates the luminance plane clockwise: each source column y becomes output row y,
            // read from the bottom row (x = height-1) upward.
            for (int y = 0; y < width; y++) {
                for (int x = height - 1; x >= 0; x--) {
                    rotatedData[pos++] = data[y + x * width];
                }
            }
            // Fills chroma from the end backwards, taking source column pairs right to left and
            // writing y's byte before y-1's. Read forwards, each pair keeps its original order.
            pos = rotatedData.length - 1;
            for (int y = width - 1; y > 0; y -= 2) {
                for (int x = 0; x < height / 2; x++) {
                    rotatedData[pos--] = data[y + x * width + size];
                    rotatedData[pos--] = data[y - 1 + x * width + size];
                }
            }
            data = rotatedData;
        }
        int realWidth;
        int realHeight;
        // Rotation swaps the sides, so a 640x480 frame is decoded as 480 wide and 640 high.
        if (isScan) {
            realWidth = height;
            realHeight = width;
        } else {
            realWidth = width;
            realHeight = height;
        }
        PlanarYUVLuminanceSource source = this.toLuminanceSource(data, realWidth, realHeight);
        BinaryBitmap bitmap = new BinaryBitmap(new GlobalHistogramBinarizer(source));
        Result result = null;
        try {
            result = reader.decodeWithState(bitmap);
            Log.v("DecodeCore", "zxing success " + result.getText());
        } catch (Exception re) {
            // Any exception, not-found included, leaves result null so the fallbacks below run.
            if (re instanceof NotFoundException) {
                Objects.requireNonNull(DecodeStats.getInstance());
            }
        } finally {
            // reset runs after every attempt, successful or not, so the next decodeWithState
            // starts from a cleared reader.
            reader.reset();
        }

        if (result == null) {
            byte[] yuvData = data;
            // The second reader gets the same possibly rotated buffer with the swapped dimensions.
            String zbar = BarcodeScanner.getInstance().decodeQrCode(yuvData, realWidth, realHeight);
            if (zbar != null) {
                result = new Result(zbar, null, null, null);
                Log.v("DecodeCore", "zbar success " + result.getText());
            }
        }

        if (result == null) {
            // 自适应二值化减小光照对二维码识别影响
            byte[] adaptiveGaussianData = new byte[realWidth * realHeight * 3 / 2];
            ScanResultPreProcess.adaptiveProcess(data, realWidth, realHeight, adaptiveGaussianData);
            // 处理后的图用 zxing 再解码一次
            result = decodeCropped(adaptiveGaussianData, realWidth, realHeight);

            if (result == null) {
                int[] values = ScanResultPreProcess.cropCodeBarProcess(data, realWidth, realHeight);
                // Cropping is tried only when the locator returns four values, used below as left,
                // top, width and height, and the width is over 100 pixels.
                if (values.length == 4 && values[2] > 100) {
                    Rect rect = new Rect();
                    rect.left = values[0];
                    rect.top = values[1];
                    rect.right = rect.left + values[2];
                    rect.bottom = rect.top + values[3];
                    // 校正
                    if (rect.width() % 2 != 0) {
                        rect.right += rect.width() % 2;
                    }
                    if (rect.height() % 2 != 0) {
                        rect.bottom += rect.height() % 2;
                    }
                    // 裁剪后的数据
                    byte[] crop = new byte[rect.width() * rect.height() * 3 / 2];
                    ScanResultPreProcess.getYUVCropRect(data, realWidth, realHeight, crop, rect.left, rect.top, rect.width(), rect.height());
                    // 裁剪后的图片用 zxing 解码一次
                    result = decodeCropped(crop, rect.width(), rect.height());
                }
            }
        }
        return result;
    }

    /**
     * Tries ZXing and then BarcodeScanner on the given buffer without rotation, and returns null
     * when both fail.
     */
    public final Result decodeCropped(byte[] data, int width, int height) {
        PlanarYUVLuminanceSource source = this.toLuminanceSource(data, width, height);
        BinaryBitmap bitmap = new BinaryBitmap(new GlobalHistogramBinarizer(source));
        Result result = null;
        try {
            result = reader.decodeWithState(bitmap);
        } catch (Exception re) {
            if (re instanceof NotFoundException) {
                Objects.requireNonNull(DecodeStats.getInstance());
            }
            Log.v("DecodeCore", "crop " + re);
        } finally {
            reader.reset();
        }

        if (result == null) {
            // zbar + opencv 联合一次
            byte[] yuvData = data;
            String zbar = BarcodeScanner.getInstance().decodeQrCode(yuvData, width, height);
            if (zbar != null) {
                Log.v("DecodeCore", "zbar success with opencv " + zbar);
                return new Result(zbar, null, null, null);
            }
        }
        return result;
    }

}
