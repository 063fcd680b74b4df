/*
 * Opens the phone-number contact search, seeding it with the search field's current text.
 */
package app.contact.select;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.prirarix.whistle.module.contact.view.ContactsPhoneSearchActivity;

public final class PhoneSearchClickListener implements View.OnClickListener {
    public final SearchUserFragment fragment;

    public PhoneSearchClickListener(SearchUserFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View v) {
        // The text is trimmed before it is passed as the "search_key" extra; an empty field sends
        // an empty string.
        String searchText = fragment.searchEditText.getText().toString().trim();
        // requireContext throws IllegalStateException if the fragment is not attached.
        Context context = fragment.requireContext();
        Intent intent = new Intent(context, ContactsPhoneSearchActivity.class);
        intent.putExtra("search_key", searchText);
        fragment.startActivity(intent);
    }
}
