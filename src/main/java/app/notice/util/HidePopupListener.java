/*
 * Click listener that dismisses the popup window it was built with; that popup must be non-null
 * when clicked.
 */
package app.notice.util;

import android.view.View;
import android.widget.PopupWindow;

public final class HidePopupListener implements View.OnClickListener {
    
    public final PopupWindow popup;
    
    public HidePopupListener(PopupWindow popup) {
        this.popup = popup;
    }
    
    @Override
    public void onClick(View v) {
        popup.dismiss();
    }
    
}
