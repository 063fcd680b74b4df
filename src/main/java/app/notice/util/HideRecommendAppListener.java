/*
 * Click handler that sends the local broadcast action for hiding the recommended app and then
 * dismisses the popup it was built with.
 */
package app.notice.util;

import android.view.View;
import android.widget.PopupWindow;

import app.util2.LocalBroadcastUtils;

public final class HideRecommendAppListener implements View.OnClickListener {

    public final PopupWindow popupWindow;

    public HideRecommendAppListener(final PopupWindow window) {
        popupWindow = window;
    }

    @Override
    public void onClick(final View view) {
        LocalBroadcastUtils.sendAction("com.prirarix.whistle.action_receive_hide_recommend_app");
        popupWindow.dismiss();
    }
}
