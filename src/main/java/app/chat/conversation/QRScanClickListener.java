package app.chat.conversation;

import android.content.Intent;
import android.view.View;

import com.prirarix.whistle.module.qrcode.view.QRDecodeActivity;

import app.notice.util.AnalyticsHelper;

public class QRScanClickListener implements View.OnClickListener {
    public final FavoriteAppsFragment owner;

    public QRScanClickListener(FavoriteAppsFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        FavoriteAppsFragment fragment = this.owner;
        int i = FavoriteAppsFragment.NO_VALUE;
        Intent intent = new Intent(fragment.activity, QRDecodeActivity.class);
        this.owner.startActivity(intent);
        this.owner.morePopup.dismiss();

        AnalyticsHelper.onCountEventWithParams(this.owner.activity, "023", AnalyticsHelper.domainParams());
    }
}
