/*
 * Runs a bottom-menu row's caller listener, passing the row's TextView rather than the clicked
 * view, and then dismisses the popup. A null listener only dismisses it.
 */
package app.notice.ui;

import android.view.View;
import android.widget.TextView;

public class MenuItemClickListener implements View.OnClickListener {
    public final BottomMenuPopup popup;
    public final View.OnClickListener listener;
    public final TextView textView;

    public MenuItemClickListener(BottomMenuPopup popup, View.OnClickListener listener, TextView textView) {
        this.popup = popup;
        this.listener = listener;
        this.textView = textView;
    }

    @Override
    public void onClick(View v) {
        if (listener != null) {
            listener.onClick(textView);
        }
        popup.popupWindow.dismiss();
    }
}
