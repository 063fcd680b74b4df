/*
 * Handles a click delivered by the continuous-click base class. It records that the sync tip
 * dialog has been shown, then asks the received-notice fragment to reload from the server.
 */
package app.notice.listener;

import android.view.View;

import app.database.LocalPrefs;
import app.listener.ContinuousClickListener;

/**
 * 连续点击 监听 
 */
public class ReceivedNoticeContinuousClickListener extends ContinuousClickListener {
    public final MyNoticeFragment host;

    public ReceivedNoticeContinuousClickListener(final MyNoticeFragment host) {
        this.host = host;
    }

    @Override
    public void onContinuousClick(final View v) {
        // The flag is stored even when no received fragment exists yet.
        LocalPrefs.putBoolean("key_has_show_sync_tip_dialog", true);
        if (this.host.receivedFragment != null) {
            this.host.receivedFragment.requestNoticesFromServer();
        }
    }
}
