/*
 * Binds the add-card button in a search result row. For the btn_card_add view with Boolean data,
 * it sets the selected state and the added or add label and returns true; for any other view or
 * data, it returns false.
 */
package app.appcenter.comment;

import android.view.View;
import android.widget.TextView;

import com.prirarix.whistle.R;

import app.notice.ui.SubscriptionAdapter;

public class CardAddViewBinder implements SubscriptionAdapter.ItemViewBinder {
    public final CardSearchFragment owner;

    public CardAddViewBinder(CardSearchFragment owner) {
        this.owner = owner;
    }

    @Override
    public boolean bind(View view, Object data, Object textRepresentation) {
        if (view.getId() == R.id.btn_card_add && data instanceof Boolean) {
            Boolean value = (Boolean) data;
            view.setSelected(value);
            ((TextView) view).setText(owner.getString(value ? R.string.core_app_added :
                    R.string.core_app_add));
            return true;
        }

        return false;
    }
}
