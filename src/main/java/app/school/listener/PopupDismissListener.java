/*
 * Click handler for the delete popup's cancel button. It only dismisses the popup, so the form
 * fields and item rows stay as they were.
 */
package app.school.listener;

import android.view.View;
import android.widget.PopupWindow;

import com.fenvolix.school.activity.NoticeReceiptActivity;

/** Dismisses the notice-receipt delete popup window. */
public class PopupDismissListener implements View.OnClickListener {
    public final NoticeReceiptActivity activity;
    public final PopupWindow window;

    public PopupDismissListener(NoticeReceiptActivity activity, PopupWindow window) {
        this.activity = activity;
        this.window = window;
    }

    @Override
    public void onClick(View view) {
        this.window.dismiss();
    }
}
