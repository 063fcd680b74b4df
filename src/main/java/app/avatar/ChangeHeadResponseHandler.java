/*
 * Handles the server's reply to setting the user's head photo URL, the last step after the upload.
 * Every reply dismisses the loading dialog stored on MyHeadPreviewActivity, after the base handler
 * has processed it. On success the current user gets the new remote URL and is stored again. The
 * local file is shown as the new head, and its bitmap is saved in the image loader's disk cache
 * under the remote URL. A local broadcast carries the updated user as JSON.
 */
package app.avatar;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.download.ImageDownloader;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.prirarix.whistle.R;
import com.prirarix.whistle.common.entity.UserBean;
import com.prirarix.whistle.common.utils.WhistleUtils;
import com.prirarix.whistle.common.utils.imageloader.ImageLoaderUtils;
import com.prirarix.whistle.module.preview.view.MyHeadPreviewActivity;

import app.api.ApiRequest;
import app.api.ResponseErrorHandler;
import app.util2.LocalBroadcastUtils;
import app.widget.BottomToast;

import java.io.IOException;

public class ChangeHeadResponseHandler extends ResponseErrorHandler {
    public final MyHeadPreviewActivity activity;
    public final String headUrl;
    public final String localPath;

    public ChangeHeadResponseHandler(MyHeadPreviewActivity activity, String headUrl, String localPath) {
        this.activity = activity;
        this.headUrl = headUrl;
        this.localPath = localPath;
    }

    @Override
    public void onResponse(ApiRequest apiRequest) {
        // The base handler runs first, then the dialog opened before the upload is closed whatever
        // the outcome.
        super.onResponse(apiRequest);
        activity.dialog.dismiss();
    }

    @Override
    public void handleSuccess(ApiRequest apiRequest) {
        BottomToast.makeText(activity.context, R.string.change_head_sucess, Toast.LENGTH_LONG).show();
        // The current user object is changed in place with the remote URL and then handed back to
        // the application to save.
        UserBean currentUser = activity.application.getCurrentUser();
        currentUser.setHead(headUrl);
        activity.application.updateUserInfo(currentUser);
        // The head is displayed from the local file, wrapped as a file URI, rather than fetched
        // from headUrl.
        ImageLoaderUtils.displayImage2(activity.headImageView, ImageDownloader.Scheme.FILE.wrap(localPath), ImageLoaderUtils.headExifOptions, new ImageLoadingListener() {
            @Override
            public void onLoadingStarted(String imageUri, View view) {

            }

            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

            }

            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                activity.headImageView.setImageBitmap(loadedImage);
                try {
                    // Storing the bitmap under headUrl lets later loads of the remote URL hit the
                    // disk cache; a write failure is only printed.
                    ImageLoader.getInstance().getDiskCache().save(headUrl, loadedImage);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onLoadingCancelled(String imageUri, View view) {

            }
        });
        Bundle bundle = new Bundle();
        // Receivers get the whole current user as JSON, plus head_local_path only when localPath
        // is not null.
        bundle.putString("my_info", WhistleUtils.gson.toJson(activity.application.getCurrentUser()));
        if (localPath != null) {
            bundle.putString("head_local_path", localPath);
        }
        LocalBroadcastUtils.sendActionWithExtras("com.prirarix.my_info_changed", bundle);
    }
}
