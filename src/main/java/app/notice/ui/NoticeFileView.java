/*
 * One attachment row for a notice, wrapping an inflated panel that shows the file's type icon,
 * name and formatted size. Tapping the panel opens a full-screen bottom popup whose delete button
 * hands this row to DeleteClickListener and whose cancel button closes it. The row's Context must
 * be a NoticePublishActivity, because the tap handler casts it to one.
 */
package app.notice.ui;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import app.notice.util.FileSizeUtils;
import app.text.TextHelper;
import com.prirarix.whistle.R;
import com.prirarix.whistle.common.entity.NoticeFileInfo;
import com.prirarix.whistle.module.notice.view.NoticePublishActivity;
import app.listener.ContinuousClickListener;

/**
 * @description：通告文件显示一个item。
 */
public class NoticeFileView extends LinearLayout {
    public Context context;
    public NoticeFileInfo fileInfo;
    public TextView fileSizeView;
    public TextView fileNameView;

    public ImageView fileIcon;

    public NoticeFileView(Context context, NoticeFileInfo fileInfo) {
        super(context);
        this.context = context;
        this.fileInfo = fileInfo;

        // With a null root the panel's own layout attributes are not applied; the panel is then
        // added as this layout's child and is the view that takes the clicks.
        View view = LayoutInflater.from(context).inflate(R.layout.layout_notice_file_panel, null);

        fileIcon = (ImageView) view.findViewById(R.id.file_icon);
        fileNameView = (TextView) view.findViewById(R.id.file_name);
        fileSizeView = (TextView) view.findViewById(R.id.file_size);

        this.addView(view);

        fileIcon.setImageResource(FileSizeUtils.getFileIconRes(fileInfo.getType()));//设置图标
        fileNameView.setText(fileInfo.getName());//设置名称
        fileSizeView.setText(String.valueOf(FileSizeUtils.formatSize(fileInfo.getSize())));//设置大小

        // Each tap builds and shows a fresh popup with its own pair of button listeners.
        view.setOnClickListener(new ContinuousClickListener(500) {
            @Override
            public void onContinuousClick(View view) {
                NoticeFileView fileView = NoticeFileView.this;
                Context context=fileView.context;
                // Throws ClassCastException if the row was created with any other Context, such as
                // an application context.
                NoticePublishActivity activity=(NoticePublishActivity)context;

                View contentView = LayoutInflater.from(context).inflate(R.layout.popup_custom_org_detail, null);
                // -1 is MATCH_PARENT, so the popup covers the whole window, as DatePickerPopup's
                // does.
                final PopupWindow popupWindow = new PopupWindow(contentView, -1, -1);
                TextHelper.setPopupBackgroundColor(0x8c000000, popupWindow);
                popupWindow.setAnimationStyle(R.style.popwin_anim_style);
                popupWindow.setOutsideTouchable(true);
                popupWindow.setFocusable(true);
                // Both buttons get this row and the same popup, so delete acts on this row and
                // either button can dismiss it.
                contentView.findViewById(R.id.del).setOnClickListener(new DeleteClickListener(fileView, activity, popupWindow));
                contentView.findViewById(R.id.cancel).setOnClickListener(new CancelClickListener(fileView, popupWindow));
                popupWindow.showAtLocation(activity.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
                popupWindow.update();
            }
        });
    }

    public String getFilePath() {
        return this.fileInfo.getPath();
    }
}
