/*
 * Cancel handler for a popup on the notice group detail screen. It closes only the popup passed in
 * and leaves the screen as it is.
 */
package app.contact.select;

import android.view.View;
import android.widget.PopupWindow;

import com.prirarix.whistle.module.contact.view.NoticeGroupDetailActivity;

public class PopupCancelListener implements View.OnClickListener {
    public final NoticeGroupDetailActivity activity;
    public final PopupWindow window;

    public PopupCancelListener(NoticeGroupDetailActivity activity, PopupWindow window) {
        this.activity = activity;
        this.window = window;
    }

    @Override
    public void onClick(View v) {
        window.dismiss();
    }
}
