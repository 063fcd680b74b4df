/*
 * Closes a dialog shown over the sent-notice detail screen: the base click listener passes clicks
 * on to onContinuousClick, and that method dismisses the dialog given at construction.
 */
package app.notice.listener;

import android.app.Dialog;
import android.view.View;

import com.prirarix.whistle.module.notice.view.SendedNoticeDetailActivity;

import app.listener.ContinuousClickListener;

public class DetailDialogDismissListener extends ContinuousClickListener {

    public final SendedNoticeDetailActivity activity;
    public final Dialog dialog;

    public DetailDialogDismissListener(SendedNoticeDetailActivity activity, Dialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override // app.core.base.click.ContinuousClickListener
    public void onContinuousClick(View view) {
        this.dialog.dismiss();
    }
}
