/*
 * Handles the delete item of a file row's long-press menu. It deletes the row's message, clears
 * that message's progress entry in the adapter, then closes the popup.
 */
package app.chat.row;

import android.view.View;
import android.widget.PopupWindow;

public class FileDeleteListener implements View.OnClickListener {
    public final PopupWindow popupWindow;
    public final FileChatRow row;

    public FileDeleteListener(FileChatRow fileChatRow, PopupWindow popupWindow) {
        this.row = fileChatRow;
        this.popupWindow = popupWindow;
    }

    @Override
    public void onClick(View v) {
        row.deleteMessage();
        row.adapter.removeSingleProgress(row.message.getMsgId());
        popupWindow.dismiss();
    }
}
