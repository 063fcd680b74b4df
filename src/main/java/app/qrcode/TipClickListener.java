/*
 * Forwards a click on the cross-school tip dialog's button to QRResultHandler.onTipDismissed.
 */
package app.qrcode;

import android.view.View;

public class TipClickListener implements View.OnClickListener {
    public final QRResultHandler resultHandler;

    public TipClickListener(QRResultHandler resultHandler) {
        this.resultHandler = resultHandler;
    }

    @Override
    public void onClick(View v) {
        resultHandler.onTipDismissed();
    }
}
