/*
 * Opens the read-details screen for the announcement shown in the detail activity when the
 * attached view is clicked. The click goes through ContinuousClickListener with howCount. The new
 * activity receives the announcement id under the extra "announce_id".
 */
package app.chat.group;

import android.content.Intent;
import android.view.View;

import com.prirarix.whistle.module.chat.view.AnnounceDetailActivity;
import com.prirarix.whistle.module.chat.view.AnnounceReadDetailsActivity;

import app.listener.ContinuousClickListener;

public class AnnounceReadOpenListener extends ContinuousClickListener {
    public final AnnounceDetailActivity detailActivity;

    public AnnounceReadOpenListener(AnnounceDetailActivity detailActivity, int howCount) {
        super(howCount);
        this.detailActivity = detailActivity;
    }

    @Override
    public void onContinuousClick(View v) {
        Intent intent = new Intent(detailActivity.context, AnnounceReadDetailsActivity.class);
        intent.putExtra("announce_id", detailActivity.announceId);
        detailActivity.context.startActivity(intent);
    }
}
