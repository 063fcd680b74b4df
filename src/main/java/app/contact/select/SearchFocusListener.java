/*
 * Expands the organisation search panel when the search box reports that search has started. The
 * exit listener does the reverse.
 */
package app.contact.select;

import com.prirarix.whistle.common.widget.SearchEditText;

public class SearchFocusListener implements SearchEditText.OnStartSearchListener {
    public final OrgSearchFragment owner;

    public SearchFocusListener(OrgSearchFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onStart() {
        owner.setExpanded(true);
    }
}
