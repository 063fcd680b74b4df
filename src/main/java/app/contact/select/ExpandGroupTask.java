package app.contact.select;

/**
 * Expands one group of the contacts list without animation, run later from a group holder.
 */
public final class ExpandGroupTask implements Runnable {
    public final ContactsListFragment.GroupHolder holder;
    public final int groupPosition;

    public ExpandGroupTask(ContactsListFragment.GroupHolder groupHolder, int i) {
        this.holder = groupHolder;
        this.groupPosition = i;
    }

    @Override
    public final void run() {
        this.holder.fragment.listView.expandGroup(this.groupPosition, false);
    }
}
