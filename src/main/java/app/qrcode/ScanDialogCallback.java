/*
 * Handles the reply to the short-code lookup for a personal code. It closes the loading dialog
 * first, then passes an ok reply to handleQrUserInfo and any other non-null reply to
 * showScanError.
 */
package app.qrcode;

import android.app.Dialog;

import com.prirarix.whistle.common.entity.QRCodeInfoBean;
import com.prirarix.whistle.common.http.DataObject;

import app.api.ApiRequest;
import app.api.ResponseCallback;

public class ScanDialogCallback extends ResponseCallback {
    public final QRResultHandler resultHandler;
    public final Dialog dialog;
    public final String scanText;
    public final String shortUrl;

    public ScanDialogCallback(QRResultHandler resultHandler, Dialog dialog, String scanText, String shortUrl) {
        this.resultHandler = resultHandler;
        this.dialog = dialog;
        this.scanText = scanText;
        this.shortUrl = shortUrl;
    }

    @Override
    public void onResponse(ApiRequest request) {
        // Dismissing before any check closes the dialog on every path, including the null return
        // below.
        dialog.dismiss();
        @SuppressWarnings("unchecked")
        DataObject<QRCodeInfoBean> dataObject = (DataObject<QRCodeInfoBean>) request.data;
        // A null response only closes the dialog; there is nothing to show.
        if (dataObject == null) {
            return;
        }
        if (dataObject.isOk()) {
            resultHandler.handleQrUserInfo(dataObject, scanText, shortUrl);
        } else {
            resultHandler.showScanError(dataObject);
        }
    }
}
