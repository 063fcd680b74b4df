/*
 * Handles the reply item of a file row's long-press menu by opening the contacts screen in reply
 * mode with the message attached, unless the file has expired.
 */
package app.chat.row;

import android.content.Intent;
import android.view.View;
import android.widget.PopupWindow;

import com.prirarix.whistle.module.contact.view.ContactsActivity;

public class FileReplyListener implements View.OnClickListener {
    public final PopupWindow popupWindow;
    public final FileChatRow row;

    public FileReplyListener(FileChatRow fileChatRow, PopupWindow popupWindow) {
        this.row = fileChatRow;
        this.popupWindow = popupWindow;
    }

    @Override
    public void onClick(View v) {
        // Dismissed first, so the menu closes even when the expiry check stops the reply and shows
        // its dialog.
        popupWindow.dismiss();
        if (row.isExpired()) {
            return;
        }
        Intent intent = new Intent(row.chatActivity, ContactsActivity.class);
        intent.putExtra("start_for", 3);
        intent.putExtra("is_for_reply", true);
        intent.putExtra("im_message", row.message);
        row.chatActivity.startActivity(intent);
    }
}
