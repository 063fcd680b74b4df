/*
 * Closes the selection screen's dialog when its button is tapped, leaving the screen open and its
 * result unset.
 */
package app.contact.select;

import android.view.View;

import com.prirarix.whistle.module.contact.view.SelectUserActivity;

public class DismissDialogListener implements View.OnClickListener {
    public final SelectUserActivity activity;

    public DismissDialogListener(SelectUserActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.dialog.dismiss();
    }
}
