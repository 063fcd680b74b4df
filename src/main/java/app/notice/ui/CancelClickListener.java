/*
 * Click handler for a popup's cancel button that dismisses the popup it was built with and changes
 * nothing else.
 */
package app.notice.ui;

import android.view.View;
import android.widget.PopupWindow;

public class CancelClickListener implements View.OnClickListener {
    public final PopupWindow popupWindow;

    public CancelClickListener(NoticeFileView fileView, PopupWindow popupWindow) {
        this.popupWindow = popupWindow;
    }

    @Override
    public void onClick(View view) {
        this.popupWindow.dismiss();
    }
}
