/*
 * Click listener that runs a wrapped listener and then dismisses a popup. The wrapped listener
 * must be non-null; a null popup is simply skipped.
 */
package app.notice.util;

import android.view.View;
import android.widget.PopupWindow;

public final class ClickThenDismissListener implements View.OnClickListener {
    
    public final View.OnClickListener listener;
    public final PopupWindow popup;
    
    public ClickThenDismissListener(View.OnClickListener listener, PopupWindow popup) {
        this.listener = listener;
        this.popup = popup;
    }
    
    @Override
    public void onClick(View v) {
        // First do the inner listener
        listener.onClick(v);
        // Then dismiss the popup.
        if (popup != null) {
            popup.dismiss();
        }
    }
    
}
