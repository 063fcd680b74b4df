/*
 * Click handler for one row of a bottom action sheet: it forwards the click to the row's own
 * listener, then closes the sheet.
 */
package app.widget;

import android.view.View;
import android.widget.TextView;

public class ActionClickListener implements View.OnClickListener {
    public final BottomActionSheet dialog;
    public final View.OnClickListener listener;
    public final TextView view;

    public ActionClickListener(BottomActionSheet dialog, View.OnClickListener listener, TextView view) {
        this.dialog = dialog;
        this.listener = listener;
        this.view = view;
    }

    @Override
    public void onClick(View v) {
        // A null listener only dismisses the sheet; the row's TextView is passed on instead of v.
        if (listener != null) {
            listener.onClick(view);
        }
        dialog.dismiss();
    }
}
