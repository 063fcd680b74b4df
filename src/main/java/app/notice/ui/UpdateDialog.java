/*
 * Builds and immediately shows an update prompt from UpdateInfo. The message, version text and
 * formatted file size fill the dialog_update layout. The ignore and close buttons get listeners
 * that receive this object, and the panel height is capped before showing. A forced update makes
 * the dialog non-cancellable, relabels the ignore button to quit the app and hides the close
 * button.
 */
package app.notice.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.prirarix.whistle.R;
import com.prirarix.whistle.common.entity.UpdateInfo;

import app.notice.util.FileSizeUtils;
import app.notice.util.UiUtils;

public class UpdateDialog {

    public Activity activity;

    public AlertDialog dialog;

    public boolean forceUpdate;

    public UpdateInfo updateInfo;

    public View dialogView;

    public LinearLayout panel;

    public View closeButton;

    public Button updateButton;

    public Button ignoreButton;

    public  TextView msgText;
    public TextView versionText;
    public TextView sizeText;

    public UpdateDialog(Activity activity,UpdateInfo updateInfo){
        this.activity = activity;
        // forceUpdate is read once here and drives both the cancellable flag and the button
        // changes below.
        this.forceUpdate = updateInfo.forceUpdate();
        this.updateInfo = updateInfo;
        dialog = new AlertDialog.Builder(activity,R.style.dialog).create();
        dialogView = LayoutInflater.from(activity).inflate(R.layout.dialog_update,null,false);
        dialog.setCancelable(!forceUpdate);//如果是强制更新，back键禁止关闭对话框
        panel = (LinearLayout) dialogView.findViewById(R.id.ll_dialog_panel);
        closeButton = dialogView.findViewById(R.id.btn_update_dialog_close);
        updateButton = (Button) dialogView.findViewById(R.id.btn_update);
        ignoreButton = (Button) dialogView.findViewById(R.id.btn_ignore);
        TextView titleText = (TextView) dialogView.findViewById(R.id.tv_title);
        versionText = (TextView) dialogView.findViewById(R.id.tv_version);
        sizeText = (TextView) dialogView.findViewById(R.id.tv_apk_size);
        msgText = (TextView) dialogView.findViewById(R.id.tv_update_msg);
        msgText.setText(this.updateInfo.getMsg());
        versionText.setText(activity.getString(R.string.version_with_arg,this.updateInfo.getVersion()));
        sizeText.setText(activity.getString(R.string.size_with_arg, FileSizeUtils.formatSize(this.updateInfo.getFile_size())));


        //如果是强制更新，设置按钮为退出应用
        if (forceUpdate){
            ignoreButton.setText(R.string.app_quit);
            closeButton.setVisibility(View.GONE);
        }
        // Both listeners are given the whole UpdateDialog, which exposes the dialog, updateInfo
        // and forceUpdate as public fields.
        ignoreButton.setOnClickListener(new IgnoreVersionClickListener(this));
        closeButton.setOnClickListener(new DismissClickListener2(this));


        // Measuring with unspecified specs yields the panel's natural height. Above 336 dp, the
        // height in its existing layout params is set to that cap before the dialog is shown, so
        // the limit is in place at first layout.
        panel.measure(View.MeasureSpec.UNSPECIFIED,View.MeasureSpec.UNSPECIFIED);
        int maxHeight = UiUtils.dpToPx(336.0F,activity);
        if (panel.getMeasuredHeight() > maxHeight) {
            ViewGroup.LayoutParams params = panel.getLayoutParams();
            params.height = maxHeight;
        }

        dialog.show();
        //在show()之后设置内容视图
        dialog.setContentView(dialogView);
    }
}
