/*
 * Click listener that dismisses the given MenuPopup's window on any click, whichever view was
 * clicked.
 */
package app.widget;

import android.view.View;

public class DismissClickListener2 implements View.OnClickListener {
    public final MenuPopup menu;

    public DismissClickListener2(MenuPopup menu_) {
        menu = menu_;
    }

    @Override
    public void onClick(View v) {
        menu.popupWindow.dismiss();
    }
}
