/*
 * Records a true flag under the given tag in LocalPrefs when ContinuousClickListener accepts a
 * click, then closes the dialog if it is still showing.
 */
package app.notice.util;

import android.app.Dialog;
import android.view.View;

import app.listener.ContinuousClickListener;
import app.database.LocalPrefs;

/**
 * @Description:监听点击关闭弹窗
 */
public final class DismissDialogClick extends ContinuousClickListener {
    public final String tag;
    public final Dialog dialog;

    public DismissDialogClick(int milliSeconds, String tag, Dialog dialog) {
        super(milliSeconds);
        this.tag = tag;
        this.dialog = dialog;
    }

    @Override
    public void onContinuousClick(View v) {
        // The flag is written even if the dialog was already closed.
        LocalPrefs.putBoolean(tag, true);
        if (dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}
