/*
 * Collapses the organisation search panel when the search box reports leaving search mode,
 * reversing the start-search listener.
 */
package app.contact.select;

import com.prirarix.whistle.common.widget.SearchEditText;

public class SearchUnfocusListener implements SearchEditText.OnExitSearchListener {
    public final OrgSearchFragment owner;

    public SearchUnfocusListener(OrgSearchFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onExit() {
        owner.setExpanded(false);
    }
}
