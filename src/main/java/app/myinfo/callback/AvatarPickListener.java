/*
 * Handles the result of the avatar picking screen. When the request code matches and the pick
 * succeeded, it reads the chosen image path from the result intent and uploads it. A loading
 * dialog is shown and also stored on the edit activity. The upload callback receives the activity,
 * the path and that dialog, so it can finish the work when the upload returns.
 */
package app.myinfo.callback;

import android.app.Dialog;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.prirarix.whistle.R;
import com.prirarix.whistle.common.utils.WhistleUtils;
import com.prirarix.whistle.module.myinfo.view.UserInfoEditActivity;

import app.api.ApiRequest;
import app.api.CloudUrls;
import app.api.FileUploadTask;
import app.widget.BottomToast;

import kotlin.jvm.internal.Intrinsics;

/**
 * 头像拨片更换监听 
 */
public final class AvatarPickListener implements PreferenceManager.OnActivityResultListener {
    public final UserInfoEditActivity activity;

    public AvatarPickListener(UserInfoEditActivity activity) {
        this.activity = activity;
    }

    @Override
    public final boolean onActivityResult(int i, int i2, Intent intent) {
        UserInfoEditActivity this$0 = this.activity;
        String tag = UserInfoEditActivity.TAG;
        Intrinsics.checkNotNullParameter(this$0, "this$0");
        // Returning false leaves other request codes to other listeners; every path below returns
        // true, which marks the result as handled.
        if (i != 10000) {
            return false;
        }
        // A cancelled pick (result not OK, -1) is still consumed but changes nothing.
        if (i2 != -1) {
            return true;
        }
        String stringExtra = intent.getStringExtra("BITMATSRC");
        // A null or empty path is ignored without any message.
        if (!TextUtils.isEmpty(stringExtra)) {
            Intrinsics.checkNotNull(stringExtra);
            if (!WhistleUtils.isNetworkAvailable(this$0.context)) {
                BottomToast.makeText(this$0.context, R.string.network_Unavailable, 0).show();
            } else {
                Dialog dialog = WhistleUtils.showLoadingDialog(this$0.context, this$0.getString(R.string.uploading), Boolean.FALSE, null);
                HeadPicUploadCallback headPicUploadCallback = new HeadPicUploadCallback(this$0, stringExtra, dialog);
                this$0.loadingDialog = dialog;
                FileUploadTask fileUploadTask = new FileUploadTask(new ApiRequest(200000, CloudUrls.getUploadUrl(), stringExtra, headPicUploadCallback, null), this$0, null);
                fileUploadTask.execute(new Void[0]);
            }
        }
        return true;
    }
}
