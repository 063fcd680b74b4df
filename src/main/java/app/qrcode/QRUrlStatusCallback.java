/*
 * Handles the server reply to the URL status check for an unrecognised scan. A result of 1 opens
 * the scanned text as a web page; a failed, missing or other reply shows the raw text through
 * openDecodeResult.
 */
package app.qrcode;

import com.prirarix.whistle.common.entity.CheckQRUrlStatus;
import com.prirarix.whistle.common.http.DataObject;
import com.prirarix.whistle.common.utils.WhistleUtils;

import app.api.ApiRequest;
import app.api.ResponseCallback;

public class QRUrlStatusCallback extends ResponseCallback {
    public final QRResultHandler resultHandler;
    public final String scanText;

    public QRUrlStatusCallback(QRResultHandler resultHandler, String scanText) {
        this.resultHandler = resultHandler;
        this.scanText = scanText;
    }

    @Override
    public void onResponse(ApiRequest request) {
        @SuppressWarnings("unchecked")
        DataObject<CheckQRUrlStatus> status = (DataObject<CheckQRUrlStatus>) request.data;

        // A null or not-ok status falls back here, before getData is read.
        if (status == null || !status.isOk()) {
            resultHandler.openDecodeResult(scanText);
            return;
        }
        if (status.getData().getResult() == 1) {
            WhistleUtils.openWebUrl(resultHandler.activity, scanText);
        } else {
            resultHandler.openDecodeResult(scanText);
        }
    }
}
