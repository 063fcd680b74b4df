/*
 * Handles the delete button in an image panel's popup. It asks the publish activity to remove that
 * panel's image item, then dismisses the popup, in that order.
 */
package app.notice.ui;

import android.view.View;
import android.widget.PopupWindow;

import com.prirarix.whistle.module.notice.view.NoticePublishActivity;

public class DeleteClickListener2 implements View.OnClickListener {
    public final NoticeImagePanel panel;
    public final NoticePublishActivity activity;
    public final PopupWindow deleteWindow;

    public DeleteClickListener2(NoticeImagePanel panel, NoticePublishActivity activity, PopupWindow deleteWindow) {
        this.panel = panel;
        this.activity = activity;
        this.deleteWindow = deleteWindow;
    }

    @Override
    public void onClick(View v) {
        activity.removeImageItem(panel);
        deleteWindow.dismiss();
    }
}
