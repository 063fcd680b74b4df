/*
 * Starts the head photo change once the album picker returns a selection. The first selected image
 * is opened in HeadPhotoActivity with its path, the source type and a ratio of 1.0, under request
 * code 10230. When that activity returns RESULT_OK with a non-empty BITMATSRC path, and the
 * network is available, a loading dialog is shown and an UploadTask uploads the file. Its
 * HeadUploadResponseHandler carries the chain on to setting the user's head URL. The picker is
 * reset after every selection.
 */
package app.avatar;

import android.content.Intent;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.widget.Toast;

import com.prirarix.whistle.R;
import com.prirarix.whistle.common.app.WhistleApplication;
import com.prirarix.whistle.common.entity.LocalImageInfo;
import com.prirarix.whistle.common.utils.WhistleUtils;
import com.prirarix.whistle.module.preview.view.HeadPhotoActivity;
import com.prirarix.whistle.module.preview.view.MyHeadPreviewActivity;

import app.album.picker.AlbumPicker;
import app.api.ApiRequest;
import app.api.CloudUrls;
import app.api.UploadTask;
import app.widget.BottomToast;

import java.util.ArrayList;

public class HeadImagePickListener implements AlbumPicker.SourceCallback {
    public final MyHeadPreviewActivity activity;

    public HeadImagePickListener(MyHeadPreviewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSourceSelected(String s, ArrayList<LocalImageInfo> arrayList) {
        // Only the first image is used; a null or empty selection just hides the mask layer.
        if (arrayList != null && !arrayList.isEmpty()) {
            Intent in = new Intent(activity, HeadPhotoActivity.class);
            in.putExtra("BITMATSRC", arrayList.get(0).getImagePath());
            in.putExtra("OBTAINTYPE", s);
            double ratio = 1.0D;
            in.putExtra("RATIO", ratio);
            // The listener handles only request code 10230 and returns false for any other code,
            // leaving the mask layer alone then.
            activity.startActivityForResult(in, 10230, new PreferenceManager.OnActivityResultListener() {
                public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
                    if (requestCode == 10230) {
                        // -1 is Activity.RESULT_OK; any other result only hides the mask layer.
                        if (resultCode == -1) {
                            String src = data.getStringExtra("BITMATSRC");
                            MyHeadPreviewActivity.hideMaskLayer(activity);
                            // An empty path after a successful crop ends the flow silently once
                            // the mask is hidden.
                            if (!TextUtils.isEmpty(src)) {
                                // Without a network the cropped file is not uploaded; only a toast
                                // is shown.
                                if (!WhistleUtils.isNetworkAvailable(activity.context)) {
                                    BottomToast.makeText(activity.context, R.string.network_Unavailable, Toast.LENGTH_SHORT).show();
                                } else {
                                    // The dialog is stored on the activity because the upload and
                                    // change-head handlers dismiss it when the request chain ends.
                                    activity.dialog = WhistleUtils.showLoadingDialog(activity, activity.getString(R.string.uploading), Boolean.FALSE, null);
                                    // src is both the file uploaded here and the local path later
                                    // shown as the new head.
                                    HeadUploadResponseHandler handler = new HeadUploadResponseHandler(activity, src);
                                    ApiRequest request = new ApiRequest(200000, CloudUrls.getUploadUrl(), src, handler, null);
                                    new UploadTask(request, activity, null).execute(new Void[0]);
                                }
                            }
                        } else {
                            MyHeadPreviewActivity.hideMaskLayer(activity);
                        }

                        return Boolean.TRUE;
                    } else {
                        return Boolean.FALSE;
                    }
                }
            });
        } else {
            MyHeadPreviewActivity.hideMaskLayer(activity);
        }
        // The picker's selection state is reset after every pick, whether or not an image was
        // chosen.
        WhistleApplication.instance.albumPicker.reset();
    }
}
