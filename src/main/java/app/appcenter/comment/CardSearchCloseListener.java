/*
 * Clears the card manage activity's isSearchOpen flag when the search edit text exits search;
 * CardSearchOpenListener sets the same flag on start.
 */
package app.appcenter.comment;

import com.prirarix.whistle.common.widget.SearchEditText;
import com.prirarix.whistle.module.appcenter.view.CardManageActivity;

public class CardSearchCloseListener implements SearchEditText.OnExitSearchListener {

    public final CardManageActivity activity;

    public CardSearchCloseListener(CardManageActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onExit() {
        activity.isSearchOpen = false;
    }
}
