/*
 * Delete-button handler for a file item's popup: on click it passes the NoticeFileView it was
 * built with to the activity's removeFileItem and then dismisses the popup, so each popup acts
 * only on the row it was created for.
 */
package app.notice.ui;

import android.view.View;
import android.widget.PopupWindow;

import com.prirarix.whistle.module.notice.view.NoticePublishActivity;

public class DeleteClickListener implements View.OnClickListener {
    public final NoticeFileView fileView;
    public final NoticePublishActivity activity;
    public final PopupWindow popupWindow;

    public DeleteClickListener(NoticeFileView fileView, NoticePublishActivity activity, PopupWindow popupWindow) {
        this.fileView = fileView;
        this.activity = activity;
        this.popupWindow = popupWindow;
    }

    @Override
    public void onClick(View view) {
        this.activity.removeFileItem(fileView);
        popupWindow.dismiss();
    }
}
