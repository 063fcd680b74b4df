/*
 * Throttled click handler that builds and shows the delete-confirmation popup on the receipt
 * screen. Each accepted click inflates a new layout and a new popup. It then wires the delete
 * button to the confirm handler and the cancel button to the dismiss handler, and both handlers
 * share this popup instance. Finally it shows the popup anchored to the activity's decor view.
 */
package app.school.listener;

import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.PopupWindow;

import cn.edu.chzu.ws.R;

import com.fenvolix.school.activity.NoticeReceiptActivity;

import app.listener.ContinuousClickListener;

import java.util.Objects;

/** Shows the notice-receipt confirm-delete popup window. */
public class ReceiptDeletePopupClickListener extends ContinuousClickListener {
    public final NoticeReceiptActivity activity;

    public ReceiptDeletePopupClickListener(NoticeReceiptActivity activity, int throttleMs) {
        // The millisecond interval is passed to the base class unchanged.
        super(throttleMs);
        this.activity = activity;
    }

    @Override
    public void onContinuousClick(View view) {
        int flag = NoticeReceiptActivity.NOTICE_FLAG;
        // Throws a NullPointerException if the activity is null, before anything is inflated.
        Objects.requireNonNull(this.activity);
        View contentView = LayoutInflater.from(this.activity).inflate(R.layout.popup_delete_receipt, null);
        PopupWindow popupWindow = new PopupWindow(contentView, -1, -1);
        popupWindow.setBackgroundDrawable(new ColorDrawable(-1946157056));
        popupWindow.setAnimationStyle(R.style.popwin_anim_style);
        // A background drawable, outside touch and focus are all set, so the popup takes key input
        // and can be closed by touching outside it.
        popupWindow.setOutsideTouchable(true);
        popupWindow.setFocusable(true);
        // Both buttons get the same popup instance, so either one can close it.
        contentView.findViewById(R.id.del).setOnClickListener(new ReceiptDeleteConfirmListener(this.activity, popupWindow));
        contentView.findViewById(R.id.cancel).setOnClickListener(new PopupDismissListener(this.activity, popupWindow));
        popupWindow.showAtLocation(this.activity.getWindow().getDecorView(), 80, 0, 0);
        popupWindow.update();
    }
}
