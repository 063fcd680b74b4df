package app.chat.group;

import android.view.View;

import com.prirarix.whistle.common.app.WhistleApplication;
import com.prirarix.whistle.module.chat.view.CreateGroupAnnounceActivity;

import app.listener.ContinuousClickListener;

/**
 * Picks the announcement image; the interval passed to the parent spaces out repeated clicks.
 */
public class AnnounceHistoryClickListener extends ContinuousClickListener {
    private final CreateGroupAnnounceActivity activity;

    public AnnounceHistoryClickListener(CreateGroupAnnounceActivity activity, int interval) {
        super(interval);
        this.activity = activity;
    }

    @Override
    public void onContinuousClick(View view) {
        // one image, at most 20 MB
        WhistleApplication.instance.albumPicker.showSourcePicker(activity, 1, 20, new AnnounceImageCallback(activity));
    }
}
