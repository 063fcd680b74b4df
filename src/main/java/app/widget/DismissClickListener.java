/*
 * Click handler that closes its bottom action sheet, whichever view was clicked.
 */
package app.widget;

import android.view.View;

public class DismissClickListener implements View.OnClickListener {
    public final BottomActionSheet dialog;

    public DismissClickListener(BottomActionSheet dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View v) {
        dialog.dismiss();
    }
}
