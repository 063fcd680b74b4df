/*
 * A click listener that closes the update dialog by dismissing the dialog object that the
 * UpdateDialog holds.
 */
package app.notice.ui;

import android.view.View;

public class DismissClickListener2 implements View.OnClickListener {
    public final UpdateDialog dialog;

    public DismissClickListener2(UpdateDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        dialog.dialog.dismiss();
    }
}
