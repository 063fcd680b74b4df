package app.chat.conversation;

import android.view.View;

public class DismissClickListener implements View.OnClickListener {
    public final FavoriteAppsFragment owner;

    public DismissClickListener(FavoriteAppsFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        owner.morePopup.dismiss();
    }
}
