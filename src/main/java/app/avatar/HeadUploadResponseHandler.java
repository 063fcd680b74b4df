/*
 * Handles the upload response for a new head photo and starts the step that binds it to the user.
 * The JSON body is parsed into a FileResponseBean, and its uri is appended to the download base
 * URL. That URL is sent as photo_live through setUserInfo, with a ChangeHeadResponseHandler
 * carrying the same activity and local path. On a null body or any exception the dialog is closed
 * and a toast is shown.
 */
package app.avatar;

import android.widget.Toast;

import com.prirarix.whistle.R;
import com.prirarix.whistle.common.entity.FileResponseBean;
import com.prirarix.whistle.common.utils.WhistleUtils;
import com.prirarix.whistle.module.preview.view.MyHeadPreviewActivity;

import app.api.ApiCallback;
import app.api.ApiClient;
import app.api.ApiRequest;
import app.api.CloudUrls;
import app.api.ResponseErrorHandler;
import app.widget.BottomToast;

import java.util.HashMap;

public class HeadUploadResponseHandler extends ApiCallback {
    public final MyHeadPreviewActivity activity;
    public final String localPath;

    public HeadUploadResponseHandler(MyHeadPreviewActivity activity, String localPath) {
        this.activity = activity;
        this.localPath = localPath;
    }

    @Override
    public void onResponse(ApiRequest apiRequest) {
        Object data = apiRequest.data;
        // A null body closes the dialog with the change-failed message.
        if (data != null) {
            try {
                FileResponseBean fileResponseBean = WhistleUtils.gson.fromJson((String) data, FileResponseBean.class);
                // The uri is appended to the download base URL as it is, with no separator added.
                String headUrl = CloudUrls.getDownloadUrl() + fileResponseBean.getUri();
                // bind the uploaded file as the user's new head photo
                HashMap<String, String> params = new HashMap<>();
                params.put("photo_live", headUrl);
                ResponseErrorHandler handler = new ChangeHeadResponseHandler(activity, headUrl, localPath);
                handler.setErrorMessageRes(R.string.change_head_failed);
                ApiClient.getInstance(activity.context).setUserInfo(params, handler);
            } catch (Exception e) {
                e.printStackTrace();
                activity.dialog.dismiss();
                BottomToast.makeText(activity.context, R.string.network_Unavailable, Toast.LENGTH_SHORT).show();
            }
        } else {
            activity.dialog.dismiss();
            BottomToast.makeText(activity.context, R.string.change_head_failed, Toast.LENGTH_SHORT).show();
        }
    }
}
