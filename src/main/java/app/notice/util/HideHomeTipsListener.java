/*
 * Click handler that sends the local broadcast action for hiding the home tips and then dismisses
 * the popup it was built with, whichever view was clicked.
 */
package app.notice.util;

import android.view.View;
import android.widget.PopupWindow;

import app.util2.LocalBroadcastUtils;

public final class HideHomeTipsListener implements View.OnClickListener {

    public final PopupWindow popupWindow;

    public HideHomeTipsListener(final PopupWindow window) {
        popupWindow = window;
    }

    @Override
    public void onClick(final View view) {
        LocalBroadcastUtils.sendAction("com.prirarix.whistle.action_receive_hide_home_tips");
        popupWindow.dismiss();
    }
}
