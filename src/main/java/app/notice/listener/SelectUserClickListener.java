/*
 * Starts the user-selection screen for the current notice from the detail activity, passing the
 * notice's msg_id and a jump flag of 1, and records an analytics count event. Without a network
 * connection it shows a toast and returns early, leaving the popup open.
 */
package app.notice.listener;

import android.content.Intent;
import android.view.View;
import android.widget.PopupWindow;

import com.prirarix.whistle.R;
import com.prirarix.whistle.common.utils.WhistleUtils;
import com.prirarix.whistle.module.contact.view.SelectUserActivity;
import com.prirarix.whistle.module.notice.view.NoticeDetailActivity;

import app.notice.util.AnalyticsHelper;
import app.text.TextHelper;

public class SelectUserClickListener implements View.OnClickListener {

    private final NoticeDetailActivity activity;
    private final PopupWindow window;

    public SelectUserClickListener(NoticeDetailActivity activity,
                                   PopupWindow window) {
        this.activity = activity;
        this.window = window;
    }

    @Override
    public void onClick(View view) {
        if (!WhistleUtils.isNetworkAvailable(activity.context)) {
            TextHelper.showToast(activity.context, R.string.network_Unavailable, 0);
            return;
        }

        Intent intent = new Intent();
        intent.setClass(activity, SelectUserActivity.class);
        intent.putExtra("JUMP_TO_SELECT_USER", 1);
        intent.putExtra("msg_id", activity.notice.getMsg_id());
        // Started for a result under request code 1001, so the selection comes back to the detail
        // activity; the popup is dismissed after the launch.
        activity.startActivityForResult(intent, 1001);
        window.dismiss();
        AnalyticsHelper.onCountEventWithParams(activity,
                "044", AnalyticsHelper.domainParams());
    }
}
