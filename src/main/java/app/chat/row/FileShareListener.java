/*
 * Handles the share item of a file row's menu. A file already on disk is shared at once; otherwise
 * it is downloaded first and shared when the download finishes.
 */
package app.chat.row;

import android.view.View;
import android.widget.PopupWindow;

import com.prirarix.whistle.R;

import app.notice.util.FileSizeUtils;
import app.text.TextHelper;

import java.io.File;

public class FileShareListener implements View.OnClickListener{
    public final PopupWindow popupWindow;
    public final FileChatRow row;

    public FileShareListener(FileChatRow fileChatRow, PopupWindow popupWindow) {
        this.row = fileChatRow;
        this.popupWindow = popupWindow;
    }

    @Override
    public void onClick(View v) {
        popupWindow.dismiss();
        String localPath = row.message.getStringAttribute("file_local_path", "");
        if (!TextHelper.fileExists(localPath)) {
            if (row.isExpired()) {
                return;
            }
            row.showToast(row.chatActivity.getString(R.string.core_share_need_download));
            // Passing true makes the download's finish callback share the file instead of opening
            // it. The same expiry and mobile-data checks apply as for a tap.
            row.downloadOrConfirm(true);
        } else {
            FileSizeUtils.shareFile(row.chatActivity, new File(localPath));
        }
    }
}
