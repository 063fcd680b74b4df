package app.school.listener;

import android.view.View;

import com.fenvolix.school.activity.SelectSchoolActivity;

import app.notice.ui.SubscriptionAdapter;

/**
 * Shows the view with the activity's second view id only when the bound Boolean is true.
 */
public class SchoolVisibilityListener implements SubscriptionAdapter.ItemViewBinder {
    public final SelectSchoolActivity activity;

    public SchoolVisibilityListener(SelectSchoolActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean bind(View view, Object value, Object extra) {
        // Handles only the view whose id is viewIds[1]; others return false for default binding.
        if (view.getId() != this.activity.itemIds[1]) {
            return false;
        }
        // 0 is View.VISIBLE and 8 is View.GONE; a non-Boolean value throws ClassCastException.
        view.setVisibility(((Boolean) value).booleanValue() ? 0 : 8);
        return true;
    }
}
