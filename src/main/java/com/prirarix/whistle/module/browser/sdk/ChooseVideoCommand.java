/*
 * Lets web page script record a new video or pick videos and images from the album, returning each
 * as file-schema ids tagged with a mediaType suffix. execute first makes sure both storage
 * permissions are held, re-running itself on grant, then reads the "sourceType" array. Both
 * "camera" and "album" show a two-item bottom menu, "camera" alone goes through checkPermission to
 * intentRecord, and "album" alone goes to intentAlbum. intentAlbum configures
 * application.albumPicker and AlbumPicker.instance, then starts SelectPhotoActivity; the answer
 * arrives in the picker's imagesCallback. intentRecord starts RecordVideoActivity for a result and
 * maps its result_code to a success, cancel or jump reply, and createVideoJson shapes the video
 * entries for both paths.
 */
package com.prirarix.whistle.module.browser.sdk;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.PopupWindow;

import com.prirarix.baselib.permission.PermissionActivity;
import com.prirarix.whistle.common.entity.LocalImageInfo;
import com.prirarix.whistle.module.album.view.SelectPhotoActivity;
import com.prirarix.whistle.module.videorecord.view.RecordVideoActivity;

import app.notice.util.CommonUtils;
import app.listener.ContinuousClickListener;
import app.platform.base.permission.PermissionUtils;
import app.album.picker.AlbumPicker;
import app.notice.util.AppLogger;
import app.notice.util.FileSizeUtils;
import app.notice.ui.BottomMenuPopup;
import browser.command.BrowserCommand;
import app.loader.security.CoroutineUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 选择视频
 */
public class ChooseVideoCommand extends BrowserCommand {

    /**
     * Keys read from the command's JSON params.
     */
    private final String KEY_SOURCE_TYPE = "sourceType";    //录制或本地选择 [camera, album]
    private final String KEY_COUNT = "count"; //最多选择的数量，默认5
    private final String KEY_MEDIA_TYPE = "mediaType";//选择的类型["image", "video"]

    private final String KEY_SIZE_TYPE = "sizeType"; //原图，仅仅压缩图，所有 ，["original", "compressed"],
    private final String KEY_TIME_LIMIT = "timeLimit"; //录制或选择的视频时长
    private final String KEY_SIZE_LIMIT = "sizeLimit";//选择视频大小
    private final String KEY_TIME_LIMIT_TOAST = "timeLimitToast"; //视频录制时最大提示内容
    private final String KEY_NAVIGATION_TITLE = "navigationTitle"; //视频录制导航栏标题
    private final String KEY_SHOW_VIDEO_SQUARE = "isShowVideoSquare";  //是否显示视频广场，默认不显示
    private final String KEY_AUTO_LUNCH_LIMIT_TIME= "autoLuanchLimitTime";   //自动退出时间，默认0

    /**
     * Storage permissions that execute requires before it reads any parameter.
     */
    private String[] storagePerm = new String[]{
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE,
    };

    public ChooseVideoCommand(BrowserProxy proxy, String commandCode, String invokeClass) {
        super(proxy, commandCode, invokeClass);
    }

    @Override
    public void execute(final JSONObject jsonObject) {
        // On grant, execute runs again with the same JSON, so the check is repeated before any
        // work.
        if(!PermissionUtils.hasPermissions(proxy.getBrowser(), storagePerm)){
            proxy.getBrowser().requestPermission(storagePerm, new PermissionActivity.PermissionCallback() {
                @Override
                public void onGranted() {
                    execute(jsonObject);
                }
            });
            return;
        }
        // Any exception raised while parsing or dispatching is reported as a failure prefixed
        // "error: ".
        try {
            if (!jsonObject.has(KEY_SOURCE_TYPE)) {
                sendFailedResult("sourceType 参数不存在！");
                return;
            }

            // The presence tests ignore order and other entries, so ["album", "x"] goes to the
            // album, while an array with neither word fails.
            ArrayList<String> strings = CommonUtils.parseJsonArray(jsonObject,KEY_SOURCE_TYPE,String.class);
            if(strings.contains("camera")&&strings.contains("album")){
                showChooseVideoPup(jsonObject);
            }else if(strings.contains("camera")){
                checkPermission(jsonObject);
            }else if(strings.contains("album")){
                intentAlbum(jsonObject);
            }else{
                sendFailedResult(" 参数错误！");
            }
        } catch (Exception e) {
            sendFailedResult(new StringBuilder("error: ").append(e.getMessage()).toString());
        }
    }

    @SuppressWarnings("all")
    private void checkPermission(final JSONObject jsonObject) {
        // Camera, microphone and storage permissions are requested on every call without a prior
        // check; recording starts only from onGranted.
        proxy.getBrowser().requestPermission(new String[]{
                Manifest.permission.CAMERA,
                Manifest.permission.RECORD_AUDIO,
                Manifest.permission.WRITE_EXTERNAL_STORAGE}, new PermissionActivity.PermissionCallback() {
            @Override
            public void onGranted() {
                intentRecord(jsonObject);
            }
            @Override
            public void onDenied(Context context, List<String> deniedPermissions) {
                // Base handling runs first, then the failure result is sent.
                super.onDenied(context, deniedPermissions);
                sendFailedResult("没有给予录制视频需要的权限，该功能无法使用！");
            }
            @Override
            public boolean onNeverAsk(List<String> deniedPermissions) {
                sendFailedResult("没有给予录制视频需要的权限，该功能无法使用！");
                return super.onNeverAsk(deniedPermissions);
            }
        });
    }

    /**
     * Wraps one recorded video in a one-element "videos" array, the same shape the album path
     * returns.
     */
    private JSONObject createSuccResult(String videoPath, String thumbPath) {
        JSONObject jsonObject = new JSONObject();
        JSONArray jsonArray = new JSONArray();
        try {
            JSONObject videoObject = createVideoJson(videoPath, thumbPath);
            jsonArray.put(0, videoObject);
        } catch (JSONException e) {
            // If the put fails, the error is only printed and the object still carries a "videos"
            // array.
            e.printStackTrace();
        }
        CommonUtils.putObjectToJson(jsonObject, "videos", jsonArray);
        return jsonObject;
    }

    /**
     * Both ids go through the picker's path key and file-schema wrapping, then get
     * "&mediaType=video" or "&mediaType=image" appended.
     */
    private JSONObject createVideoJson(String videoPath, String thumbPath) {
        JSONObject jo = new JSONObject();
        CommonUtils.putString(jo, "localId", BrowserProxy.wrapFileSchema(application.albumPicker.buildPathKey(videoPath)) + "&mediaType=video");
        CommonUtils.putString(jo, "previewId", BrowserProxy.wrapFileSchema(application.albumPicker.buildPathKey(thumbPath)) + "&mediaType=image");
        // The cast applies before the division, so the duration is whole seconds rounded down:
        // 61,999 ms gives 61.
        CommonUtils.putInt(jo, "duration", (int) CoroutineUtils.getVideoDurationMs(videoPath) / 1000);
        return jo;
    }

    private void intentAlbum(JSONObject jsonObject) {
        // Count defaults to 5. The time and size limits default to 0 and are copied onto both
        // pickers.
        int count = CommonUtils.optInt(jsonObject, KEY_COUNT, 5);
        ArrayList<String> mediaType = CommonUtils.parseJsonArray(jsonObject, KEY_MEDIA_TYPE, String.class);
        int timeLimit = CommonUtils.optInt(jsonObject, KEY_TIME_LIMIT, 0);
        int maxVideoSizeMb = CommonUtils.optInt(jsonObject, KEY_SIZE_LIMIT, 0);

        final AlbumPicker picker = application.albumPicker;
        // Configures the shared application picker. Its mode and limits are then copied to
        // AlbumPicker.instance below, which may be a different object.
        picker.selectedImages.clear();
        picker.maxVideoSizeMb = maxVideoSizeMb;
        picker.maxVideoDuration = timeLimit;
        // Mode follows mediaType. Both words give mode_both, "video" alone gives mode_only_video,
        // and anything else, including "image" alone, gives mode_only_image.
        if (mediaType.contains("image") && mediaType.contains("video")) {
            picker.selectionMode = "mode_both";
        } else if (mediaType.contains("video")) {
            picker.selectionMode = "mode_only_video";
        } else {
            picker.selectionMode = "mode_only_image";
        }
        AlbumPicker.ImagesCallback imagesCallback = new AlbumPicker.ImagesCallback() {
            @Override
            public void onImagesSelected(boolean cancelled, ArrayList<LocalImageInfo> selected) {
                // Cancellation returns before any result is built, so the reset below is reached
                // only after a success result.
                if (cancelled) {
                    sendCancelResult();
                    return;
                }
                JSONObject joResult = new JSONObject();
                JSONArray jaVideo = new JSONArray();

                for (int i = 0; i < selected.size(); i++) {
                    LocalImageInfo imageInfo = selected.get(i);
                    JSONObject jo;
                    // Entries with fileType 2 are handled as videos; all others are sent as
                    // images.
                    if (2== imageInfo.fileType) {
                        String videoPath = imageInfo.imagePath;
                        Bitmap videoThumbnail = ThumbnailUtils.createVideoThumbnail(videoPath, 2);
                        // When no thumbnail can be made, thumbnailPath keeps whatever value the
                        // entry already held, and that value is used for previewId.
                        if (videoThumbnail != null) {
                            imageInfo.thumbnailPath =  FileSizeUtils.saveBitmapToFile("thumb", videoThumbnail );
                        }
                        jo = createVideoJson(videoPath, imageInfo.thumbnailPath);
                    } else {
                        String picPath = imageInfo.imagePath;
                        // An image uses its own path for both localId and previewId.
                        jo = new JSONObject();
                        CommonUtils.putString(jo, "localId", BrowserProxy.wrapFileSchema(picker.buildPathKey(picPath)) + "&mediaType=image");
                        CommonUtils.putString(jo, "previewId", BrowserProxy.wrapFileSchema(picker.buildPathKey(picPath)) + "&mediaType=image");
                    }
                    try {
                        jaVideo.put(i, jo);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                // Images and videos alike are returned under the "videos" key, in selection order.
                CommonUtils.putObjectToJson(joResult, "videos", jaVideo);
                sendSucceedResult(joResult);
                picker.reset();
            }
        };

        Activity activity = proxy.getBrowser();
        // The static picker is created lazily from the application context, then filled with this
        // call's count, callback and limits. SelectPhotoActivity is started without a request
        // code, so the reply reaches this command through imagesCallback.
        if (AlbumPicker.instance == null) {
            AlbumPicker.instance = new AlbumPicker(activity.getApplicationContext());
        }
        AlbumPicker manager = AlbumPicker.instance;
        manager.forZone = false;
        manager.maxSelectCount = count;
        manager.imagesCallback = imagesCallback;
        manager.selectMode = 222;
        manager.maxVideoSizeMb = maxVideoSizeMb;
        manager.maxVideoDuration = timeLimit;
        manager.selectionMode = picker.selectionMode;
        Intent intent = new Intent();
        // The extras repeat the mode, zone flag and selection mode set on the manager, so the
        // activity also receives them with the intent.
        intent.putExtra("select_mode", 222);
        intent.putExtra("is_for_zone", false);
        intent.putExtra("completeBtnTextId", (int[]) null);
        intent.putExtra("key_select_mode", manager.selectionMode);
        intent.putExtra("need_take_phone", false);
        intent.setClass(manager.context, SelectPhotoActivity.class);
        activity.startActivity(intent);
    }

    private void intentRecord(JSONObject jsonObject) {
        int timeLimit = CommonUtils.optInt(jsonObject, KEY_TIME_LIMIT, 0);
        int autoLunchLimitTime = CommonUtils.optInt(jsonObject,
                KEY_AUTO_LUNCH_LIMIT_TIME, 0);
        String navigationTitle = CommonUtils
                .optString(jsonObject, KEY_NAVIGATION_TITLE);
        String timeLimitToast = CommonUtils.optString(jsonObject,
                KEY_TIME_LIMIT_TOAST);
        int isShowVideoSquare = CommonUtils
                .optInt(jsonObject, KEY_SHOW_VIDEO_SQUARE, 0);
        // A time limit of 0 or less becomes 60, so timeLimit 0 gives 60 and 30 stays 30.
        int duration = (timeLimit <= 0) ? 60 : timeLimit;

        Intent intent = new Intent(proxy.getBrowser(), RecordVideoActivity.class);
        intent.putExtra("duration", duration);
        intent.putExtra("down_time", autoLunchLimitTime);
        // The question text and its toast are sent only with a non-empty title, and record_type
        // below switches between 0x101 and 0x102 on the same test.
        if (!TextUtils.isEmpty(navigationTitle)) {
            intent.putExtra("question", navigationTitle);
            intent.putExtra("question_toast", timeLimitToast);
        }
        // show_square is true only when the parameter equals exactly 1.
        intent.putExtra("show_square", (1 == isShowVideoSquare) ? true : false);
        intent.putExtra("record_type", (TextUtils.isEmpty(navigationTitle)) ? 0x101 : 0x102);
        // Request code 927 ties the listener to this launch; the listener checks it again and
        // always returns true.
        proxy.getBrowser().startActivityForResult(intent, 927, new PreferenceManager.OnActivityResultListener() {
            @Override
            public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
                // Non-OK results, and result codes other than 1, 2 and 3, send nothing back to the
                // page.
                if (requestCode == 927 && resultCode == Activity.RESULT_OK) {
                    AppLogger.debug("ChooseVideoCommand", "------record success-----RESULT_OK----");
                    int resultCode2 = data.getIntExtra("result_code", 0);
                    switch (resultCode2) {
                        case 1: //成功
                            String videoPath = data.getStringExtra("video_path");
                            String thumb = data.getStringExtra("image_path");
                            sendSucceedResult(createSuccResult(videoPath, thumb));
                            break;
                        case 2://取消
                            sendCancelResult();
                            break;
                        case 3://跳转到视频广场
                            JSONObject result = new JSONObject();
                            CommonUtils.putInt(result,"isJumpVideoSquare",1);
                            // The jump to the video square is reported as a cancel that carries
                            // isJumpVideoSquare = 1.
                            sendCancelResult(result);
                            break;
                    }
                }
                return true;
            }
        });
    }

    /**
     * The two labels and listeners are matched by index: the first records through
     * checkPermission, the second opens the album.
     */
    private void showChooseVideoPup(final JSONObject jsonObject) {
        ArrayList<String>  texts = new ArrayList<>();
        texts.add("录制视频上传");
        texts.add("选择视频上传");
        ArrayList<View.OnClickListener> listeners = new ArrayList<>();
        listeners.add(new ContinuousClickListener(500) {
            @Override
            public void onContinuousClick(View v) {
                checkPermission(jsonObject);
            }
        });
        listeners.add(new ContinuousClickListener(500) {
            @Override
            public void onContinuousClick(View v) {
                intentAlbum(jsonObject);
            }
        });
        BottomMenuPopup  bottomMenuPopup = new BottomMenuPopup(proxy.getBrowser(),texts,listeners);
        // The dismiss listener is empty, so closing the menu without choosing sends no result.
        PopupWindow.OnDismissListener onDismissListener = new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
            }
        };
        bottomMenuPopup.popupWindow.setOnDismissListener(onDismissListener);
    }
}
