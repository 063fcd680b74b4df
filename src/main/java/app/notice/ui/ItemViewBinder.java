package app.notice.ui;

import android.view.View;

/**
 * Custom binding of one row view for SubscriptionAdapter.
 */
public interface ItemViewBinder {
    /**
     * @param view the row's child view to fill
     * @param data the row's value for that view
     * @param row  the whole row map
     * @return true when the view is bound here, so the adapter's default binding is skipped
     */
    boolean bind(View view, Object data, Object row);
}
