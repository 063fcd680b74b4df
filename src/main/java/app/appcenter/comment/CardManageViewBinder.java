/*
 * Custom binder for card manage list rows that handles two views fed with Boolean data and leaves
 * every other view or data type to the adapter by returning false.
 */
package app.appcenter.comment;

import android.view.View;
import android.widget.TextView;

import com.prirarix.whistle.R;
import com.prirarix.whistle.module.appcenter.view.CardManageFragment;

import app.notice.ui.SubscriptionAdapter;

public class CardManageViewBinder implements SubscriptionAdapter.ItemViewBinder {

    public CardManageViewBinder(CardManageFragment fragment) {
    }

    @Override
    public boolean bind(View view, Object data, Object parent) {
        // A true value marks the card as already added, so the button is shown selected and given
        // the already-added label.
        if (view.getId() == R.id.btn_card_add && data instanceof Boolean) {
            boolean add = (Boolean) data;
            view.setSelected(add);
            TextView textView = (TextView) view;
            textView.setText(add ? R.string.app_card_already_add : R.string.app_card_add);
            return true;
        } else if (view.getId() == R.id.v_item_divider && data instanceof Boolean) {
            // A true value hides the divider (GONE), and false shows it.
            view.setVisibility((Boolean) data ? View.GONE : View.VISIBLE);
            return true;
        }
        return false;
    }
}
