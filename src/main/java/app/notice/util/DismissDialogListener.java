/*
 * Click listener that dismisses the AlertDialog it was built with; that dialog must be non-null
 * when clicked.
 */
package app.notice.util;

import android.app.AlertDialog;
import android.view.View;

public final class DismissDialogListener implements View.OnClickListener {
    
    public final AlertDialog dialog;
    
    public DismissDialogListener(final AlertDialog dialog) {
        this.dialog = dialog;
    }
    
    @Override
    public void onClick(View v) {
        dialog.dismiss();
    }
    
}
