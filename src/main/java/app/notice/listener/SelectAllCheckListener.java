/*
 * Select-all checkbox handler for the selected-user list. It sets every row's selection flag to
 * the checkbox's state, sets selectedCount to all rows or none, and refreshes the adapter.
 */
package app.notice.listener;

import android.view.View;
import android.widget.CheckBox;

import com.prirarix.whistle.module.notice.view.SelectedUserActivity;

import java.util.Map;

public class SelectAllCheckListener implements View.OnClickListener {
    public final SelectedUserActivity activity;

    public SelectAllCheckListener(SelectedUserActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        CheckBox selectAllCkb = (CheckBox) v;
        // A CheckBox toggles before its click listener runs, so this is already the new state.
        // Example: 12 rows and checked gives selectedCount 12; an empty list gives 0 either way.
        boolean flag = selectAllCkb.isChecked();
        activity.selectedCount = flag ? activity.listData.size() : 0;
        for (Map<String, Object> map : activity.listData) {
            map.put(activity.itemKeys[3], flag);
        }
        activity.adapter.notifyDataSetChanged();
    }
}
