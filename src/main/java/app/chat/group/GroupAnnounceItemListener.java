/*
 * Opens the detail screen for a tapped announcement and waits for its result with request code
 * 451. Long presses are not consumed.
 */
package app.chat.group;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import app.manage.adapter.AppListAdapter;
import com.prirarix.whistle.module.chat.view.AnnounceDetailActivity;
import com.prirarix.whistle.module.chat.view.GroupAnnounceListActivity;

public class GroupAnnounceItemListener implements AppListAdapter.ItemClickCallback {
    public final GroupAnnounceListActivity activity;

    public GroupAnnounceItemListener(GroupAnnounceListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
        // The id read from the adapter's row is the announcement's id, and it is sent as
        // "announceId".
        String groupId = activity.adapter.dataList.get(position).getId();
        // Rows without an id do nothing.
        if (!TextUtils.isEmpty(groupId)) {
            Intent intent = new Intent(activity, AnnounceDetailActivity.class);
            intent.putExtra("announceId", groupId);
            intent.putExtra("groupId", activity.groupId);
            // Every extra of this screen's own launch intent is copied on top, so a "groupId" or
            // "announceId" there would overwrite the values just put.
            intent.putExtras(activity.getIntent());
            activity.startActivityForResult(intent, 451);
        }
    }

    @Override
    public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
        return false;
    }
}
