/*
 * Handles the delete entry in the detail screen's popup menu. The popup is always dismissed first.
 * If the app can no longer be used, a toast is shown; otherwise the result is marked OK and the
 * click is passed to the given AppLauncher.
 */
package app.appmsg.listener;

import android.view.View;
import android.widget.PopupWindow;

import com.prirarix.whistle.R;
import com.prirarix.whistle.module.appmsg.view.AppMessageDetailActivity;

import app.account.ui.AppLauncher;

public class MsgDeleteClickListener implements View.OnClickListener {
    public final AppMessageDetailActivity activity;
    public final PopupWindow popupWindow;
    public final AppLauncher listener;

    public MsgDeleteClickListener(AppMessageDetailActivity activity, PopupWindow popupWindow, AppLauncher listener) {
        this.activity = activity;
        this.popupWindow = popupWindow;
        this.listener = listener;
    }

    @Override
    public void onClick(View view) {
        popupWindow.dismiss();
        if (activity.appBean.notCanUse()) {
            activity.showToast(R.string.tips_app_delete_from_ms);
        } else {
            // -1 is Activity.RESULT_OK. It tells the screen that started this one that the message
            // is being removed.
            activity.setResult(-1);
            listener.onClick(view);
        }
    }
}
