/*
 * Handles a menu row click: it runs the row's own callback, passing the row's TextView rather than
 * the clicked view, and then dismisses the menu.
 */
package app.widget;

import android.view.View;
import android.widget.TextView;

public class MenuItemClickListener implements View.OnClickListener {
    public final MenuPopup menu;
    public final View.OnClickListener itemOnClickListener;
    public final TextView textView;

    public MenuItemClickListener(MenuPopup menu, View.OnClickListener itemOnClickListener, TextView textView) {
        this.menu = menu;
        this.itemOnClickListener = itemOnClickListener;
        this.textView = textView;
    }

    @Override
    public void onClick(View v) {
        // A null callback still closes the menu.
        if (itemOnClickListener != null) {
            itemOnClickListener.onClick(textView);
        }
        menu.popupWindow.dismiss();
    }
}
