/*
 * Receives the album picker's choice. For a non-cancelled, non-empty path, it shows a loading
 * dialog with the decoding hint, then posts an ImageDecodeRunnable on the given view to run 200 ms
 * later. A cancelled pick or an empty path does nothing.
 */
package app.qrcode.listener;

import android.app.Dialog;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.prirarix.whistle.R;
import com.prirarix.whistle.common.utils.WhistleUtils;
import com.prirarix.whistle.module.qrcode.view.QRDecodeActivity;

import app.album.picker.AlbumPicker;

public final class DecodeResultCallback implements AlbumPicker.ImagePathCallback {
    public final QRDecodeActivity activity;
    public final View scanLineView;

    public DecodeResultCallback(QRDecodeActivity activity, View scanLineView) {
        this.activity = activity;
        this.scanLineView = scanLineView;
    }

    @Override
    public final void onImagePathSelected(boolean cancelled, String path) {
        QRDecodeActivity activity = this.activity;
        View scanLineView = this.scanLineView;
        String tag = QRDecodeActivity.TAG;
        if (!cancelled && !TextUtils.isEmpty(path)) {
            String hint = activity.getString(R.string.qrcode_decoding);
            Dialog dialog = activity.dialog;
            // An existing dialog is reused: it is shown if hidden and its loading_tv text is
            // updated. A new one is created only when activity.dialog is null, and it is stored
            // there for the next pick.
            if (dialog != null) {
                if (!dialog.isShowing()) {
                    dialog.show();
                }
                TextView textView = dialog.findViewById(R.id.loading_tv);
                if (textView != null) {
                    textView.setText(hint);
                }
            } else {
                activity.dialog = WhistleUtils.showLoadingDialog(activity, hint, Boolean.FALSE, null);
            }
            scanLineView.postDelayed(new ImageDecodeRunnable(activity, path), 200L);
        }
    }
}
