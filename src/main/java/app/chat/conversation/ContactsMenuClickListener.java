package app.chat.conversation;

import android.content.Intent;
import android.view.View;

import com.prirarix.whistle.module.contact.view.ContactsActivity;

import app.notice.util.AnalyticsHelper;

public class ContactsMenuClickListener implements View.OnClickListener {
    public final FavoriteAppsFragment owner;

    public ContactsMenuClickListener(FavoriteAppsFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        FavoriteAppsFragment fragment = this.owner;
        int i = FavoriteAppsFragment.NO_VALUE;
        Intent intent = new Intent(fragment.activity, ContactsActivity.class);
        intent.putExtra("start_for", 1);
        this.owner.startActivity(intent);
        this.owner.morePopup.dismiss();

        AnalyticsHelper.onCountEventWithParams(this.owner.activity, "022", AnalyticsHelper.domainParams());
    }
}
