/*
 * Turns the QR data resource into the QR image on MyCardActivity. On a Success with data, the url
 * is encoded with ZXing, copied pixel by pixel into an ARGB bitmap, scaled to the
 * my_card_qrcode_size dimension and shown, and the loading and refresh views are hidden. On an
 * Error, a toast is shown when the network check passes, and the refresh view replaces the loading
 * view. Other states, and a Success without data, change nothing.
 */
package app.card.adapter;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.view.View;

import androidx.lifecycle.Observer;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;
import com.prirarix.baselib.http.v2.Resource;
import com.prirarix.whistle.R;
import com.prirarix.whistle.common.utils.BitmapUtils;
import com.prirarix.whistle.common.utils.WhistleUtils;
import com.prirarix.whistle.module.my_card.MyCardActivity;
import com.prirarix.whistle.module.my_card.QRCodeBean;

import app.ui.binding.LottieListBinding;
import app.widget.BottomToast;

import java.util.HashMap;
import java.util.Map;

import kotlin.jvm.internal.Intrinsics;

public final class QrCodeObserver implements Observer {
    public final MyCardActivity activity;

    public QrCodeObserver(MyCardActivity myCardActivity) {
        this.activity = myCardActivity;
    }

    @Override // androidx.lifecycle.Observer
    public final void onChanged(Object obj) {
        MyCardActivity myCardActivity = this.activity;
        Resource resource = (Resource) obj;
        int requestCode = MyCardActivity.REQUEST_CODE;
        Intrinsics.checkNotNullParameter(myCardActivity, "this$0");
        if (resource instanceof Resource.Success) {
            QRCodeBean data = (QRCodeBean) resource.data;
            if (data != null) {
                String url = data.getUrl();
                Intrinsics.checkNotNullExpressionValue(url, "data.url");
                // The target edge length in pixels comes from a dimension resource; getDimension
                // returns a float, which is truncated here.
                int size = (int) myCardActivity.application.getResources().getDimension(R.dimen.my_card_qrcode_size);
                Map<String, Object> cacheMap = BitmapUtils.cacheMap;
                Bitmap bitmap = null;
                try {
                    // encode the url as a black and white QR code bitmap
                    QRCodeWriter writer = new QRCodeWriter();
                    HashMap hints = new HashMap<>();
                    hints.put(EncodeHintType.CHARACTER_SET, "utf-8");
                    // Level H is ZXing's highest error correction, and margin 0 drops the quiet
                    // zone so the code fills the whole image.
                    hints.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.H);
                    hints.put(EncodeHintType.MARGIN, 0);
                    // QRCodeWriter returns a matrix at least size by size; it can be larger when
                    // the code needs more modules than fit, and the scale step below corrects
                    // that.
                    BitMatrix matrix = writer.encode(url, BarcodeFormat.QR_CODE, size, size, hints);
                    int[] pixels = new int[matrix.getWidth() * matrix.getHeight()];
                    for (int y = 0; y < matrix.getHeight(); y++) {
                        for (int x = 0; x < matrix.getWidth(); x++) {
                            if (matrix.get(x, y)) {
                                // Pixels are stored row by row, so index = width * y + x; with
                                // width 300, the cell at x 5, y 2 lands at index 605.
                                pixels[matrix.getWidth() * y + x] = -16777216;
                            } else {
                                pixels[matrix.getWidth() * y + x] = -1;
                            }
                        }
                    }
                    bitmap = Bitmap.createBitmap(matrix.getWidth(), matrix.getHeight(), Bitmap.Config.ARGB_8888);
                    bitmap.setPixels(pixels, 0, matrix.getWidth(), 0, 0, matrix.getWidth(), matrix.getHeight());
                    String tag = WhistleUtils.logTag;
                    int width = bitmap.getWidth();
                    int height = bitmap.getHeight();
                    Matrix scaleMatrix = new Matrix();
                    // size is made a float before dividing so the scale factors are not cut to
                    // whole numbers; a 330-wide matrix with size 300 gets 300f/330 ≈ 0.909 instead
                    // of 0.
                    float target = size;
                    scaleMatrix.postScale(target / width, target / height);
                    // The filtered, scaled copy replaces bitmap; when the width already equals
                    // size, both factors are 1 and the copy has the same dimensions.
                    bitmap = Bitmap.createBitmap(bitmap, 0, 0, width, height, scaleMatrix, true);
                } catch (WriterException e) {
                    // Only encode throws WriterException, before any bitmap exists, so bitmap
                    // stays null and the views below are left untouched, with the loading view
                    // still showing.
                    e.printStackTrace();
                }
                if (bitmap != null) {
                    LottieListBinding binding = myCardActivity.binding;
                    if (binding == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("binding");
                        throw null;
                    }
                    binding.qrCodeImage.setImageBitmap(bitmap);
                    LottieListBinding binding2 = myCardActivity.binding;
                    if (binding2 == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("binding");
                        throw null;
                    }
                    binding2.qrLoadingView.setVisibility(8);
                    LottieListBinding binding3 = myCardActivity.binding;
                    if (binding3 == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("binding");
                        throw null;
                    }
                    View refreshView = binding3.vActMyCardQrcodeRefresh;
                    Intrinsics.checkNotNullExpressionValue(refreshView, "binding.vActMyCardQrcodeRefresh");
                    refreshView.setVisibility(8);
                }
            }
        } else if (resource instanceof Resource.Error) {
            // The failure toast depends on checkNetworkAndToast returning true; the refresh and
            // loading views below are updated either way.
            if (WhistleUtils.checkNetworkAndToast(myCardActivity, true)) {
                BottomToast.showText(myCardActivity, "\u751f\u6210\u4e8c\u7ef4\u7801\u5931\u8d25");
            }
            LottieListBinding binding = myCardActivity.binding;
            if (binding == null) {
                Intrinsics.throwUninitializedPropertyAccessException("binding");
                throw null;
            }
            View refreshView = binding.vActMyCardQrcodeRefresh;
            Intrinsics.checkNotNullExpressionValue(refreshView, "binding.vActMyCardQrcodeRefresh");
            refreshView.setVisibility(0);
            LottieListBinding binding2 = myCardActivity.binding;
            if (binding2 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("binding");
                throw null;
            }
            View loadingView = binding2.qrLoadingView;
            Intrinsics.checkNotNullExpressionValue(loadingView, "binding.qrLoadingView");
            loadingView.setVisibility(8);
        }
    }
}
