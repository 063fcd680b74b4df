/*
 * Passes a list item click to the OnClickListener stored in that row's data map under keys[4], so
 * tapping anywhere on the row runs that row's own click action.
 */
package app.appcenter.comment;

import android.view.View;
import android.widget.AdapterView;

import com.prirarix.whistle.module.appcenter.view.SubscriptionManageActivity;

public class SubscriptionItemClickListener implements AdapterView.OnItemClickListener {
    public final SubscriptionManageActivity activity;

    public SubscriptionItemClickListener(SubscriptionManageActivity activity) {
        this.activity = activity;
    }

    /**
     * The cast has no check, so every row in dataList must hold a View.OnClickListener under
     * keys[4].
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        ((View.OnClickListener) activity.dataList.get(position).get(activity.keys[4])).onClick(view);
    }
}
