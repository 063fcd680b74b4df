/*
 * Counts an analytics event with the domain parameters each time a search starts on the phone
 * contact search screen.
 */
package app.contact.select;

import com.prirarix.whistle.common.widget.SearchEditText;
import com.prirarix.whistle.module.contact.view.ContactsPhoneSearchActivity;

import app.notice.util.AnalyticsHelper;

public final class PhoneSearchCallback implements SearchEditText.OnStartSearchListener {
    public final ContactsPhoneSearchActivity activity;

    public PhoneSearchCallback(ContactsPhoneSearchActivity contactsPhoneSearchActivity) {
        this.activity = contactsPhoneSearchActivity;
    }

    @Override
    public final void onStart() {
        ContactsPhoneSearchActivity contactsPhoneSearchActivity = this.activity;
        // The event is identified by the fixed code "049". The search itself is not run here.
        AnalyticsHelper.onCountEventWithParams(contactsPhoneSearchActivity, "049", AnalyticsHelper.domainParams());
    }
}
