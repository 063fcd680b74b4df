/*
 * Left button handler for CenterAlertDialog: it dismisses the dialog first, then calls
 * leftListener, if set, with the clicked button.
 */
package app.widget;

import android.view.View;

public class LeftButtonClickListener implements View.OnClickListener {
    public final CenterAlertDialog dialog;

    public LeftButtonClickListener(CenterAlertDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
        if (dialog.leftListener != null) {
            dialog.leftListener.onClick(v);
        }
    }
}
