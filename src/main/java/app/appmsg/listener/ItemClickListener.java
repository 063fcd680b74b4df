/*
 * Opens the detail screen for a tapped row of the message list. The notice is passed as JSON,
 * along with flags for storing it and for whether it came from history.
 */
package app.appmsg.listener;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.prirarix.whistle.common.utils.WhistleUtils;
import com.prirarix.whistle.module.appmsg.view.AppMessageDetailActivity;
import com.prirarix.whistle.module.appmsg.view.AppMessageListActivity;

public class ItemClickListener implements AdapterView.OnItemClickListener {
    public final AppMessageListActivity activity;

    public ItemClickListener(AppMessageListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
        // The position is used directly as an index into notices, so rows must map one-to-one to
        // that list.
        Intent intent = new Intent(activity, AppMessageDetailActivity.class);
        intent.putExtra("message", WhistleUtils.gson.toJson(activity.notices.get(position)));
        intent.putExtra("canStore", true);
        intent.putExtra("fromHistory", activity.hasAppIdentity);
        // The detail screen is started for a result with request code 258. Its result comes back
        // to the list activity under that code.
        activity.startActivityForResult(intent, 258);
    }
}
