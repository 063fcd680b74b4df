/*
 * Once the permission is granted, passes the original view to the activity's albumClickListener;
 * if that listener is null, nothing happens.
 */
package app.qrcode.listener

import android.view.View
import com.prirarix.baselib.permission.PermissionActivity
import com.prirarix.whistle.module.qrcode.view.QRDecodeActivity

class QrDecodePermissionCallback(
    val activity: QRDecodeActivity,
    val view: View
) : PermissionActivity.PermissionCallback() {
    override fun onGranted() {
        activity.albumClickListener?.onClick(view)
    }
}
