/*
 * Closes the phone contact search screen when the user exits the search field, using the
 * bottom-exit animation.
 */
package app.contact.select;

import com.prirarix.whistle.R;
import com.prirarix.whistle.common.widget.SearchEditText;
import com.prirarix.whistle.module.contact.view.ContactsPhoneSearchActivity;

public final class PhoneSearchBackListener implements SearchEditText.OnExitSearchListener {
    public final ContactsPhoneSearchActivity activity;

    public PhoneSearchBackListener(ContactsPhoneSearchActivity contactsPhoneSearchActivity) {
        this.activity = contactsPhoneSearchActivity;
    }

    @Override
    public final void onExit() {
        ContactsPhoneSearchActivity contactsPhoneSearchActivity = this.activity;
        contactsPhoneSearchActivity.finish();
        // The call comes right after finish, which the platform needs for this transition; 0 means
        // the screen beneath gets no enter animation.
        contactsPhoneSearchActivity.overridePendingTransition(0, R.anim.act_bottom_out);
    }
}
