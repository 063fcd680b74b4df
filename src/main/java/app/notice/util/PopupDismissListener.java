/*
 * Click handler that only dismisses the popup it was built with, whichever view was clicked.
 */
package app.notice.util;

import android.view.View;
import android.widget.PopupWindow;

public final class PopupDismissListener implements View.OnClickListener {

    public final PopupWindow popupWindow;

    public PopupDismissListener(final PopupWindow window) {
        popupWindow = window;
    }

    @Override
    public void onClick(final View view) {
        popupWindow.dismiss();
    }
}
