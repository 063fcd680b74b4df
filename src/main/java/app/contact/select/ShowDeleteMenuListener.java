/*
 * Replaces the group menu popup with a full-screen confirmation popup at the bottom of the notice
 * group detail screen. The popup's delete and cancel buttons each get a listener that holds the
 * new popup, so either one can close it.
 */
package app.contact.select;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.PopupWindow;

import com.prirarix.whistle.R;
import com.prirarix.whistle.module.contact.view.NoticeGroupDetailActivity;

import app.text.TextHelper;

public class ShowDeleteMenuListener implements View.OnClickListener {
    public final NoticeGroupDetailActivity activity;
    public final PopupWindow menuWindow;

    public ShowDeleteMenuListener(NoticeGroupDetailActivity activity, PopupWindow menuWindow) {
        this.activity = activity;
        this.menuWindow = menuWindow;
    }

    @Override
    public void onClick(View v) {
        final NoticeGroupDetailActivity act = this.activity;
        View layout = LayoutInflater.from(act).inflate(R.layout.popup_custom_org_detail, null);
        // -1 by -1 is MATCH_PARENT in both directions, so the popup covers the window.
        final PopupWindow deleteWindow = new PopupWindow(layout, -1, -1);
        TextHelper.setPopupBackgroundColor(-1946157056, deleteWindow);
        deleteWindow.setAnimationStyle(R.style.popwin_anim_style);
        deleteWindow.setOutsideTouchable(true);
        deleteWindow.setFocusable(true);
        layout.findViewById(R.id.del).setOnClickListener(new DeleteGroupListener(act, deleteWindow));
        layout.findViewById(R.id.cancel).setOnClickListener(new PopupCancelListener(act, deleteWindow));
        // 80 is Gravity.BOTTOM, and the decor view supplies the window to attach to.
        deleteWindow.showAtLocation(act.getWindow().getDecorView(), 80, 0, 0);
        deleteWindow.update();
        // The menu popup closes only after the confirmation popup is showing.
        menuWindow.dismiss();
    }
}
