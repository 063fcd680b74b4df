/*
 * Click listener that removes the chosen announcement image: it restores the add-image
 * placeholder, blanks the activity's announceId and hides the delete button. The interval goes to
 * the parent listener, which spaces out repeated clicks.
 */
package app.chat.group;

import android.view.View;

import com.prirarix.whistle.R;
import com.prirarix.whistle.module.chat.view.CreateGroupAnnounceActivity;

import app.listener.ContinuousClickListener;

public class AnnounceImageClearListener extends ContinuousClickListener {

    private final CreateGroupAnnounceActivity activity;

    public AnnounceImageClearListener(CreateGroupAnnounceActivity activity, int interval) {
        super(interval);
        this.activity = activity;
    }


    @Override
    public void onContinuousClick(View view) {
        activity.addImageButton.setImageResource(R.drawable.icon_announce_add_image);
        activity.announceId = "";
        activity.deleteImageButton.setVisibility(View.GONE);
    }
}
