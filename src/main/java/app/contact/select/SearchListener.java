/*
 * When a search starts in the search field, this tells the owning fragment to show its panel.
 */
package app.contact.select;

import com.prirarix.whistle.common.widget.SearchEditText;

public final class SearchListener implements SearchEditText.OnStartSearchListener {
    public final SearchUserFragment fragment;

    public SearchListener(SearchUserFragment searchUserFragment) {
        this.fragment = searchUserFragment;
    }

    @Override
    public final void onStart() {
        this.fragment.setPanelVisible(true);
    }
}
