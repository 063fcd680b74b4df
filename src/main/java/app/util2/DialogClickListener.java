/*
 * A null listener is accepted, and the button then only closes the dialog.
 */
package app.util2;

import android.app.AlertDialog;
import android.view.View;

/**
 * 封装dialog按钮点击事件
 * 点击时先关闭对话框，再执行传入的点击事件
 */
public final class DialogClickListener implements View.OnClickListener {

    public final AlertDialog dialog;
    public final View.OnClickListener listener;

    public DialogClickListener(AlertDialog dialog, View.OnClickListener listener) {
        this.dialog = dialog;
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();

        if (listener != null)
            listener.onClick(v);
    }
}
