/*
 * Makes the binding's coverImage view visible and starts the scan-line animator from the
 * beginning, if the activity has one.
 */
package app.qrcode.listener;

import android.animation.ObjectAnimator;
import android.view.View;

import com.prirarix.whistle.module.qrcode.view.QRDecodeActivity;

import app.ui.binding.MediaItemBinding;

public final class ScanLineAnimRunnable implements Runnable{
    public final QRDecodeActivity activity;

    public ScanLineAnimRunnable(QRDecodeActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        QRDecodeActivity activity = this.activity;
        String tag = QRDecodeActivity.TAG;
        MediaItemBinding mediaItemBinding = activity.binding;
        View view = mediaItemBinding.coverImage;
        // 0 is View.VISIBLE.
        view.setVisibility(0);
        ObjectAnimator objectAnimator = activity.scanLineAnimator;
        // The animator may not exist yet, and in that case only the visibility changes.
        if (objectAnimator != null) {
            objectAnimator.start();
        }
    }

}
