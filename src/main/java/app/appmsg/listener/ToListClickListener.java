/*
 * Opens the message list for the app whose message is shown in the detail screen, then dismisses
 * the popup menu.
 */
package app.appmsg.listener;

import android.content.Intent;
import android.view.View;
import android.widget.PopupWindow;

import com.prirarix.whistle.module.appmsg.view.AppMessageDetailActivity;
import com.prirarix.whistle.module.appmsg.view.AppMessageListActivity;

public class ToListClickListener implements View.OnClickListener {
    public final AppMessageDetailActivity activity;
    public final PopupWindow popupWindow;

    public ToListClickListener(AppMessageDetailActivity activity, PopupWindow popupWindow) {
        this.activity = activity;
        this.popupWindow = popupWindow;
    }

    @Override
    public void onClick(View view) {
        Intent intent = new Intent(activity, AppMessageListActivity.class);
        // The app bean is passed as the "app" extra, so the list screen knows which app's notices
        // to show.
        intent.putExtra("app", activity.appBean);
        activity.startActivity(intent);
        popupWindow.dismiss();
    }
}
