/*
 * Sets the card manage activity's isSearchOpen flag when the search edit text starts a search, the
 * counterpart of CardSearchCloseListener, which clears it on exit.
 */
package app.appcenter.comment;

import com.prirarix.whistle.common.widget.SearchEditText;
import com.prirarix.whistle.module.appcenter.view.CardManageActivity;

public class CardSearchOpenListener implements SearchEditText.OnStartSearchListener {

    public final CardManageActivity activity;

    public CardSearchOpenListener(CardManageActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onStart() {
        activity.isSearchOpen = true;
    }
}
