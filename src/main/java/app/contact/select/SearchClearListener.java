/*
 * Hides the search fragment's result panel when the search field signals that search has been
 * exited.
 */
package app.contact.select;

import com.prirarix.whistle.common.widget.SearchEditText;

public final class SearchClearListener implements SearchEditText.OnExitSearchListener{
    public final SearchUserFragment fragment;

    public SearchClearListener(SearchUserFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onExit() {
        fragment.setPanelVisible(false);
    }
}
