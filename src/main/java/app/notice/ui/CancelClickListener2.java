/*
 * Click handler that only dismisses the given delete popup window, closing it without removing any
 * image.
 */
package app.notice.ui;

import android.view.View;
import android.widget.PopupWindow;

public class CancelClickListener2 implements View.OnClickListener {
    public final PopupWindow deleteWindow;

    public CancelClickListener2(NoticeImagePanel panel, PopupWindow deleteWindow) {
        this.deleteWindow = deleteWindow;
    }

    @Override
    public void onClick(View v) {
        deleteWindow.dismiss();
    }
}
