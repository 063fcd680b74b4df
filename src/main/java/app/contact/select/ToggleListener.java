/*
 * Switches the contacts list's filter mode between 0 and 1 on each tap, then reloads the data.
 */
package app.contact.select;

import android.view.View;

public final class ToggleListener implements View.OnClickListener {
    public final ContactsListFragment fragment;

    public ToggleListener(ContactsListFragment contactsListFragment) {
        this.fragment = contactsListFragment;
    }

    @Override
    public final void onClick(View view) {
        ContactsListFragment contactsListFragment = this.fragment;
        contactsListFragment.filterMode = contactsListFragment.filterMode == 0 ? 1 : 0;
        // With no adapter yet, only the fragment's mode changes before the reload.
        if (contactsListFragment.adapter != null) {
            contactsListFragment.adapter.filterType = contactsListFragment.filterMode;
        }
        contactsListFragment.reloadData();
    }
}
