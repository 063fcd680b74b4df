/*
 * On click, checks the storage permissions. If any are missing, it requests them with a
 * QrDecodePermissionCallback bound to the clicked view. Otherwise it opens the album picker with a
 * DecodeResultCallback, which later posts the decode through that same clicked view.
 */
package app.qrcode.listener;

import android.view.View;

import com.prirarix.whistle.module.qrcode.view.QRDecodeActivity;

import java.util.Arrays;

import app.platform.base.permission.PermissionUtils;

public final class StoragePermissionClickListener implements View.OnClickListener {
    public final QRDecodeActivity activity;
    public final String[] storagePermissions;

    public StoragePermissionClickListener(QRDecodeActivity activity, String[] storagePermissions) {
        this.activity = activity;
        this.storagePermissions = storagePermissions;
    }

    @Override
    public final void onClick(View v) {
        QRDecodeActivity activity = this.activity;
        String[] storagePerm = storagePermissions;
        String tag = QRDecodeActivity.TAG;
        // hasPermissions receives a copy of the array, not the stored one.
        if (!PermissionUtils.hasPermissions(activity, Arrays.copyOf(storagePerm, storagePerm.length))) {
            activity.requestPermission(storagePerm, new QrDecodePermissionCallback(activity, v));
        } else {
            activity.application.albumPicker.startSingleSelect(activity, false, 0, new DecodeResultCallback(activity, v));
        }
    }
}
