/*
 * Abstract RefreshablePage adding a bindData hook that subclasses call after loading to show the
 * content.
 */
package app.notice.listener;

/**
 * Refreshable statistics page that shows its list once the first data has arrived.
 */
public abstract class BaseListFragment extends RefreshablePage {

    /**
     * Called after a successful load; hides the loading view and shows the list.
     */
    public void bindData() {
        showContent();
    }
}
