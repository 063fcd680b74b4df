/*
 * Handles the tap that moves the user's login code to an external app. The clip is built at tap
 * time from activity.loginCode. The clipboard is written only when the user confirms the dialog,
 * and the external app is launched straight afterwards in the same handler.
 */
package app.setting.eggshell;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.prirarix.whistle.R;
import com.prirarix.whistle.common.utils.WhistleUtils;
import com.prirarix.whistle.module.setting.view.NoticeSettingActivity;

import app.listener.ContinuousClickListener;

/**
 * Copies loginCode to the clipboard, then launches another app so the user can paste it
 * there.
 */
public class WechatCopyClickListener extends ContinuousClickListener {
    public final NoticeSettingActivity activity;

    public WechatCopyClickListener(NoticeSettingActivity activity, int delayed) {
        super(delayed);
        this.activity = activity;
    }

    @Override
    public void onContinuousClick(View v) {
        final ClipboardManager cm = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        final ClipData mClipData = ClipData.newPlainText("Label", activity.loginCode);
        // Without a clipboard service no dialog appears; the user only sees a copy-failure toast.
        if (cm != null) {
            WhistleUtils.createTwoButtonDialogRes(activity, R.string.tips, R.string.setting_to_open_wechat, R.string.confirm, R.string.cancel, false, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Copying happens only on confirm, so cancelling leaves the clipboard
                    // untouched.
                    cm.setPrimaryClip(mClipData);
                    try {
                        Intent it = new Intent();
                        // An explicit component with ACTION_MAIN and CATEGORY_LAUNCHER opens that
                        // app's launcher screen. FLAG_ACTIVITY_NEW_TASK starts it in its own task.
                        ComponentName componentName = new ComponentName("com.tencent.mm", "com.tencent.mm.ui.LauncherUI");
                        it.setAction(Intent.ACTION_MAIN);
                        it.addCategory(Intent.CATEGORY_LAUNCHER);
                        it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        it.setComponent(componentName);
                        activity.startActivity(it);
                    } catch (Exception e) {
                        e.printStackTrace();
                        activity.showToast(R.string.core_program_not_found);
                    }
                }
            }, null, 0);
        } else {
            activity.showToast("复制失败");
        }
    }
}
