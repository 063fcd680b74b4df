/*
 * Saves the notice auth-code image to the device gallery. A tap with a non-empty authCodeText asks
 * for permission to write external storage. Once permission is granted, Glide loads that URL as a
 * bitmap into a BitmapLoadCallback, and the ResultCallback treats the result as the saved file
 * path. That callback registers the file in MediaStore with its date and a MIME type picked from
 * the extension, then shows a success toast. An empty path shows a failure toast instead.
 */
package app.setting.eggshell;

import android.Manifest;
import android.content.ContentValues;
import android.content.Context;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;

import com.prirarix.baselib.permission.PermissionActivity;
import com.prirarix.whistle.R;
import com.prirarix.whistle.module.setting.view.NoticeSettingActivity;

import app.image.ImageRequestManager;
import app.notice.util.BitmapLoadCallback;
import app.notice.util.MediaFileUtils;
import app.notice.util.ResultCallback;
import app.listener.ContinuousClickListener;

public class SaveImageClickListener extends ContinuousClickListener {
    public final NoticeSettingActivity activity;

    public SaveImageClickListener(NoticeSettingActivity activity, int delayed) {
        super(delayed);
        this.activity = activity;
    }

    @Override
    public void onContinuousClick(View v) {
        // With no auth code there is nothing to load, so the permission prompt and the download
        // are both skipped.
        if (TextUtils.isEmpty(activity.authCodeText)) {
            return;
        }
        activity.requestPermission(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, new PermissionActivity.PermissionCallback() {
            @Override
            public void onGranted() {
                NoticeSettingActivity noticeActivity = activity;
                // authCodeText is read only after permission is granted, so the value used is the
                // one current at that moment, not at the tap.
                String imageUrl = noticeActivity.authCodeText;
                ResultCallback callback = new ResultCallback() {
                    @Override
                    public void onResult(Object result) {
                        String savedPhotoPath = (String) result;
                        if (!TextUtils.isEmpty(savedPhotoPath)) {
                            Context context = activity;
                            long currentTimeMillis = System.currentTimeMillis();
                            // register the saved file in the media store so it shows up in the gallery
                            if (MediaFileUtils.isValidFile(savedPhotoPath)) {
                                // The current time is passed through normalizeTime before it is
                                // stored under datetaken.
                                long dateTaken = MediaFileUtils.normalizeTime(currentTimeMillis);
                                ContentValues values = MediaFileUtils.createContentValues(savedPhotoPath, dateTaken);
                                values.put("datetaken", Long.valueOf(dateTaken));
                                values.put("orientation", Integer.valueOf(0));
                                values.put("orientation", Integer.valueOf(0));
                                String lowerPath = savedPhotoPath.toLowerCase();
                                String mimeType;
                                // Matching is case-insensitive via lowerPath. For example,
                                // photo.PNG gives image/png, while x.webp or a path with no
                                // extension falls back to image/jpeg.
                                if (!lowerPath.endsWith("jpg") && !lowerPath.endsWith("jpeg")) {
                                    if (lowerPath.endsWith("png")) {
                                        mimeType = "image/png";
                                    } else if (lowerPath.endsWith("gif")) {
                                        mimeType = "image/gif";
                                    } else {
                                        mimeType = "image/jpeg";
                                    }
                                } else {
                                    mimeType = "image/jpeg";
                                }
                                values.put("mime_type", mimeType);
                                context.getApplicationContext().getContentResolver()
                                        .insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                            }
                            // Success is reported whenever the path is non-empty, even if
                            // isValidFile rejects it and no MediaStore row is added.
                            activity.showToast(activity.getString(R.string.successfully_save) + "！");
                        } else {
                            activity.showToast("保存失败！");
                        }
                    }
                };
                BitmapLoadCallback target = new BitmapLoadCallback(callback);
                // load the image and hand the saved path to the callback
                com.bumptech.glide.RequestBuilder request = ((ImageRequestManager) com.bumptech.glide.Glide.with(noticeActivity)).asBitmap();
                request.load(imageUrl);
                request.into(target);
            }
        });
    }
}
