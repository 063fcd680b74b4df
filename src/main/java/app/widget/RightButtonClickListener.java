/*
 * Right button handler for CenterAlertDialog: it dismisses the dialog first, then calls
 * rightListener, if set, with the clicked button.
 */
package app.widget;

import android.view.View;

public class RightButtonClickListener implements View.OnClickListener {
    public final CenterAlertDialog dialog;

    public RightButtonClickListener(CenterAlertDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
        if (dialog.rightListener != null) {
            dialog.rightListener.onClick(v);
        }
    }
}
