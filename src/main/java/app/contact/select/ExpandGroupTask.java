package app.contact.select;

/**
 * Expands one group of the contacts list without animation, run later on the UI thread.
 */
public final class ExpandGroupTask implements Runnable {
    public final ContactsListFragment fragment;
    public final int groupPosition;

    public ExpandGroupTask(ContactsListFragment fragment, int i) {
        this.fragment = fragment;
        this.groupPosition = i;
    }

    @Override
    public final void run() {
        this.fragment.listView.expandGroup(this.groupPosition, false);
    }
}
