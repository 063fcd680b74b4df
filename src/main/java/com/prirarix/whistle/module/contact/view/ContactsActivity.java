/*
 * Hosts a ContactsFragment in a swipe-back screen: onCreate may start a chat login, picks a title,
 * and installs the fragment, and back presses reach the fragment before the activity.
 */
package com.prirarix.whistle.module.contact.view;

import android.os.Bundle;
import android.text.TextUtils;

import com.prirarix.whistle.R;
import com.prirarix.whistle.common.app.SwipeBackActivity;

import chat.ChatHelper;
import app.contact.select.ContactsFragment;

public class ContactsActivity extends SwipeBackActivity {

    public static final int defaultValue = 0;
    public ContactsFragment contactsFragment;

    @Override
    public void onBackPressed() {
        // The fragment handles back first; the activity closes only when the fragment returns
        // false.
        if (!contactsFragment.onBackPressed()) {
            super.onBackPressed();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        hideIphoneTitleBar();
        setHideIMEWithoutEt(true);
        setContentView(R.layout.activity_fm_wrapper);
        // The chat login starts only when the caller sets "is_login_im" to true.
        if (getIntent().getBooleanExtra("is_login_im", false)) {
            ChatHelper.INSTANCE.loginEaseChat(null, null, null);
        }
        String orgName = getIntent().getStringExtra(
                "title");
        // A missing or empty "title" extra falls back to the contacts string resource.
        orgName = TextUtils.isEmpty(orgName) ? getResources().getString(
                R.string.contacts) : orgName;
        contactsFragment = new ContactsFragment();
        contactsFragment.titleName = orgName;
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.fragment_container, contactsFragment).commit();
    }

}
