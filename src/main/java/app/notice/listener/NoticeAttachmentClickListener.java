/*
 * Shows a bottom popup of attachment actions for a notice: an open entry and a share entry, backed
 * by the activity's open and share listeners. Each click builds a new full-window popup and stores
 * it in activity.morepopup, replacing any earlier reference.
 */
package app.notice.listener;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.prirarix.whistle.R;
import com.prirarix.whistle.common.entity.NoticeFileInfo;
import com.prirarix.whistle.common.utils.WhistleUtils;
import com.prirarix.whistle.module.notice.view.NoticeDetailActivity;

import app.notice.util.DismissPopupListener;
import app.text.TextHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * NoticeAttachmentClickListener - 在通知详情页打开或分享附件的弹窗操作。
 * Open or share attachments from notice details.
 */
public class NoticeAttachmentClickListener implements View.OnClickListener {

    public final NoticeDetailActivity activity;
    public final NoticeFileInfo fileInfo;

    public NoticeAttachmentClickListener(NoticeDetailActivity activity, NoticeFileInfo fileInfo) {
        this.activity = activity;
        this.fileInfo = fileInfo;
    }

    @Override
    public void onClick(View view) {
        // The lookup path is the download directory plus the file name with the notice msg_id
        // suffix. If that file exists, the first entry reads as view; otherwise it reads as
        // download and view.
        String appendedFileName = WhistleUtils.getDownloadDir() + File.separator
                + WhistleUtils.appendSuffixToFileName(this.fileInfo.getName(), activity.notice.getMsg_id());
        File file = new File(appendedFileName);
        List<String> menuNames = new ArrayList<>();
        menuNames.add(activity.getString(file.exists() ? R.string.core_view : R.string.core_download_and_view));
        menuNames.add(activity.getString(R.string.core_share_file_to));
        // Labels and listeners share index order, 0 for open and 1 for share, and the row wiring
        // below relies on that order.
        List<View.OnClickListener> listeners = new ArrayList<>();
        // view listener
        listeners.add(activity.new FileOpenClickListener(fileInfo));
        // share listener
        listeners.add(activity.new FileShareClickListener(fileInfo));

        View view1 = View.inflate(activity, R.layout.popup_layout_common, null);
        PopupWindow popupWindow = new PopupWindow(view1, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // The popup spans the whole window, so this background color covers the screen behind the
        // action rows.
        TextHelper.setPopupBackgroundColor(0x8C000000, popupWindow);
        popupWindow.setAnimationStyle(R.style.popwin_anim_style);

        TextView textView1 = (TextView)view1.findViewById(R.id.popup_first_line);
        textView1.setText(menuNames.get(0));
        textView1.setOnClickListener(listeners.get(0));
        TextView textView2 = (TextView)view1.findViewById(R.id.popup_second_line);
        textView2.setText(menuNames.get(1));
        textView2.setOnClickListener(listeners.get(1));

        // Outside touches and focus are enabled before showing. The cancel row gets a
        // DismissPopupListener for this popup only after it is shown.
        popupWindow.setOutsideTouchable(true);
        popupWindow.setFocusable(true);
        popupWindow.showAtLocation(activity.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
        popupWindow.update();
        view1.findViewById(R.id.popup_cancel).setOnClickListener(new DismissPopupListener(popupWindow));
        activity.morepopup = popupWindow;
    }
}
