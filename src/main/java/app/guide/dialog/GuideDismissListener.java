/*
 * Click handler for the my-app guide dialog. It stores true under has_show_user_guide_my_app in
 * GlobalPrefs, so the guide counts as seen, and then dismisses the owning dialog fragment.
 */
package app.guide.dialog;

import app.core.client.module.apps.guide.MyAppGuideDialogFragment;

import android.view.View;

import app.util2.GlobalPrefs;

public final class GuideDismissListener implements View.OnClickListener {
    public final MyAppGuideDialogFragment owner;

    public GuideDismissListener(MyAppGuideDialogFragment dialogFragment) {
        this.owner = dialogFragment;
    }

    @Override
    public final void onClick(View view) {
        MyAppGuideDialogFragment fragment = this.owner;
        GlobalPrefs.putBoolean("has_show_user_guide_my_app", true);
        fragment.dismiss();
    }
}
