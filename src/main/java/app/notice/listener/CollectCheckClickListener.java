/*
 * Toggles whether a notice is collected, from a checkbox in a popup on the notice detail screen. A
 * click reads the checkbox, sends the opposite state to the server through ApiClient and dismisses
 * the popup. The local store, the notice's is_collected flag and the checkbox label change only
 * inside the response callback, and only when the server reports success.
 */
package app.notice.listener;

import android.database.sqlite.SQLiteDatabase;
import android.view.View;
import android.widget.CheckBox;
import android.widget.PopupWindow;

import com.prirarix.whistle.R;
import com.prirarix.whistle.common.http.DataObject;
import com.prirarix.whistle.module.notice.view.NoticeDetailActivity;

import app.album.picker.NoticeManager;
import app.api.ApiClient;
import app.api.ApiRequest;
import app.api.ApiCallback;
import app.database.HistoryDatabase;
import app.notice.util.AnalyticsHelper;
import app.util2.LocalBroadcastUtils;
import app.widget.BottomToast;

public class CollectCheckClickListener implements View.OnClickListener {
    public final NoticeDetailActivity activity;
    public final CheckBox checkBox;
    public final PopupWindow popupWindow;

    public CollectCheckClickListener(NoticeDetailActivity activity, CheckBox checkBox, PopupWindow popupWindow) {
        this.activity = activity;
        this.checkBox = checkBox;
        this.popupWindow = popupWindow;
    }

    @Override
    public void onClick(View v) {
        // A checked box means the notice is already collected, so the request sends state "0" to
        // remove it. An unchecked box sends "1" to add it.
        if (checkBox.isChecked()) {
            ApiClient.getInstance().setMsgCollectionState("0", activity.notice.getMsg_id(), new ApiCallback() {
                @Override
                public void onResponse(ApiRequest request) {
                    DataObject dataObject = (DataObject) request.data;
                    // On a non-OK response the local store, the flag and the label all stay as
                    // they were.
                    if (dataObject.isOk()) {
                        activity.application.userInfoStore.cancelCollect(activity.notice.getMsg_id());
                        activity.notice.setIs_collected(false);
                        checkBox.setText(R.string.cancel_collect_notice);
                        BottomToast.showText(activity.context, R.string.collect_notice_failed);
                    }
                }
            });
        } else {
            ApiClient.getInstance().setMsgCollectionState("1", activity.notice.getMsg_id(), new ApiCallback() {
                @Override
                public void onResponse(ApiRequest request) {
                    DataObject dataObject = (DataObject) request.data;
                    if (dataObject.isOk()) {
                        NoticeManager userInfoStore = activity.application.userInfoStore;
                        String msgId = activity.notice.getMsg_id();
                        HistoryDatabase historyDatabase = userInfoStore.dbHelper;
                        // The collect time is stored as the decimal string of
                        // System.currentTimeMillis().
                        String collectTime = "" + System.currentTimeMillis();
                        // A writable database is opened just for this one update and is closed
                        // right after it.
                        SQLiteDatabase database = historyDatabase.getDatabase(true);
                        historyDatabase.updateCollectedMsg(database, msgId, true, collectTime);
                        historyDatabase.closeDatabase(database);
                        // Only the collect branch broadcasts the message id. The cancel branch
                        // goes through userInfoStore.cancelCollect alone.
                        LocalBroadcastUtils.sendActionWithData("com.prirarix.whistle.notice_collect", msgId);
                        activity.notice.setIs_collected(true);
                        checkBox.setText(R.string.collect_notice);
                        BottomToast.showText(activity.context, R.string.collect_notice_succed);
                        AnalyticsHelper.onCountEventWithParams(activity, "043", AnalyticsHelper.domainParams());
                    }
                }
            });
        }

        // Dismissal does not wait for either callback, so the popup closes whatever the server
        // answers.
        popupWindow.dismiss();
    }
}
