/*
 * Lets web page script get images from the camera, the album or a source-choice dialog, and
 * returns them as file-schema path ids. execute first sets the sizeType field from the "sizeType"
 * array. It then reads "sourceType" and "count" and hands off to startCamera, startAlbum or
 * startSelectDialog. Every picker callback passes the chosen paths to selectPicSucceed, which
 * either wraps them at once or sends them through needCompress for asynchronous compression.
 * sizeType is stored on the command and read later inside those callbacks, so a second execute
 * before the first picker returns changes how the first result is built.
 */
package com.prirarix.whistle.module.browser.sdk;

import android.Manifest;
import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import com.prirarix.baselib.permission.PermissionActivity;
import com.prirarix.whistle.common.app.WhistleApplication;
import com.prirarix.whistle.common.entity.LocalImageInfo;

import app.notice.util.CommonUtils;
import app.platform.base.permission.PermissionUtils;
import app.album.picker.AlbumPicker;
import app.notice.util.FileSizeUtils;
import browser.command.BrowserCommand;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import ext.image.compress.ConversationListFragment;

/**
 * 选择图片
 */
public class ChooseImageCommand extends BrowserCommand {

    /**
     * Keys read from the params object passed to execute.
     */
    private static final String KEY_SOURCE_TYPE = "sourceType";
    private static final String     KEY_COUNT = "count";
    private static final String KEY_SIZE_TYPE = "sizeType";

    /**
     * Exact strings compared against the sourceType entry and searched for in the serialized
     * sizeType array.
     */
    private static final String SOURCE_TYPE_CAMERA = "camera";
    private static final String SOURCE_TYPE_ALBUM = "album";
    private static final String SIZE_TYPE_ORIGINAL = "original";
    private static final String SIZE_TYPE_COMPRESSED = "compressed";
    /**
     * Internal codes for the size mode; they are only compared with one another and are not sent
     * to the page.
     */
    private final int TYPE_ALL = 0x65;//所有
    private final int TYPE_ORIGINAL = 0x66;//原图
    private final int TYPE_COMPRESSED = 0x67;//仅压缩图
    /**
     * Set by execute and read by selectPicSucceed and the compression callback. A sizeType array
     * with other than two entries that contains neither "original" nor "compressed" leaves the
     * value from the previous call in place.
     */
    private int sizeType = TYPE_ALL;
    private AlbumPicker albumManager;

    public ChooseImageCommand(BrowserProxy proxy, String commandCode, String invokeClass) {
        super(proxy, commandCode, invokeClass);
        // This is the application-wide picker, also used by ChooseVideoCommand. The album and
        // dialog callbacks call reset on it once a result has been handled.
        albumManager = application.albumPicker;
    }

    @Override
    public void execute(final JSONObject params) {
        //如果没有传入字段, 则提供默认值
        JSONArray sizeTypeArray = params.has(KEY_SIZE_TYPE) ? CommonUtils.optJSONArray(params, KEY_SIZE_TYPE) : null;
        // Matching is a substring search on the array's JSON text, and "original" is tested first.
        // For example, ["compressed"] lacks "original", so sizeType becomes TYPE_COMPRESSED, while
        // a three-entry array holding both words gives TYPE_ORIGINAL.
        if (sizeTypeArray == null || sizeTypeArray.length() == 2) { //如果为空或2个值, 则默认相当于传入 ["original", "compressed"]
            this.sizeType = TYPE_ALL;
        } else if (sizeTypeArray.toString().contains(SIZE_TYPE_ORIGINAL)) {
            this.sizeType = TYPE_ORIGINAL;   //原图
        } else if (sizeTypeArray.toString().contains(SIZE_TYPE_COMPRESSED)) {
            this.sizeType = TYPE_COMPRESSED;  //仅压缩图
        }
        JSONArray sourceTypeArray = params.has(KEY_SOURCE_TYPE) ? CommonUtils.optJSONArray(params, KEY_SOURCE_TYPE) : null;

        // Count defaults to 9 and is passed through unchanged. Only a sourceType array of exactly
        // one entry picks a single source; a missing, empty or longer array falls through to the
        // choice dialog.
        int count = CommonUtils.optInt(params, KEY_COUNT, 9); //最多选择图片的张数
        //判断 sourceType 的值
        if (sourceTypeArray != null && sourceTypeArray.length() > 0 && sourceTypeArray.length() < 2) {
            //长度为1时, 要么类型为camera, 要么类型为album
            String sourceType = null;
            // If the entry cannot be read as a string, sourceType stays null and the empty check
            // below turns it into a parameter failure.
            try {
                sourceType = sourceTypeArray.getString(0);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // Both the null and the empty-string cases end here with a toast showing the full
            // params plus a failure result.
            if (TextUtils.isEmpty(sourceType)) {
                Toast.makeText(WhistleApplication.instance, "传入的参数错误，params:" + params, Toast.LENGTH_SHORT).show();
                sendFailedResult("参数错误");
                return;
            }

            // Comparison is exact and case-sensitive, so "Camera" lands in the error branch.
            if (sourceType.equals(SOURCE_TYPE_CAMERA)) {
                startCamera(); //仅相机
            } else if (sourceType.equals(SOURCE_TYPE_ALBUM)) {
                startAlbum(count); //仅相册
            } else {
                Toast.makeText(WhistleApplication.instance, "传入的参数错误，params:" + params, Toast.LENGTH_SHORT).show();
                sendFailedResult("参数错误");
            }
        } else { //默认相当于传入 ["camera", "album"]
            startSelectDialog(count); //弹框选择
        }
    }

    /**
     * Builds the original ids for every path synchronously, then starts one compression per path.
     * Each onCompressed removes its own path from the caller's list, and the result is sent only
     * when that list becomes empty.
     */
    private void needCompress(final List<String> paths) {
        final List<Object> originalList = new ArrayList<>();
        final List<Object> compressedList = new ArrayList<>();

        // Iterating a copy lets the callbacks remove entries from paths even if they run during
        // the loop; removing from the list being iterated can throw
        // ConcurrentModificationException.
        ArrayList<String> temps = new ArrayList<>();
        temps.addAll(paths);
        for (final String path : temps) {
            // originalList keeps input order, while compressedList grows in the order the
            // compressions finish, so the two arrays need not line up index by index.
            originalList.add(BrowserProxy.wrapFileSchema(albumManager.buildPathKey(path)));
            FileSizeUtils.compressImage(proxy.getBrowser(), path, new ConversationListFragment() {
                @Override
                public void onStart() {

                }

                @Override
                public void onCompressed(File output) {
                    paths.remove(path);
                    compressedList.add(BrowserProxy.wrapFileSchema(albumManager.buildPathKey(output.getAbsolutePath())));
                    // With three paths, the third onCompressed call brings paths.size() to 0 and
                    // sends the single success result. An empty input list starts no compression
                    // and sends nothing.
                    if (paths.size() <= 0) {
                        JSONObject params = new JSONObject();
                        // uncompressIds is only included in TYPE_ALL mode; localIds and
                        // compressedIds share one array object.
                        if (sizeType == TYPE_ALL) {
                            CommonUtils.putObjectToJson(params, "uncompressIds", new JSONArray(originalList));
                        }
                        JSONArray jsonArray = new JSONArray(compressedList);
                        CommonUtils.putObjectToJson(params, "localIds", jsonArray);
                        CommonUtils.putObjectToJson(params, "compressedIds", jsonArray);
                        sendSucceedResult(params);
                    }
                }

                @Override
                public void onError(Throwable e) {
                    // A failed image's path is never removed from paths, so after this failure the
                    // size check above cannot reach zero and no success result follows for this
                    // batch.
                    sendFailedResult(new StringBuilder("compress failed ").append(e.getMessage()).toString());
                }
            });
        }
    }

    /**
     * Both TYPE_ALL and TYPE_COMPRESSED go through compression. TYPE_ORIGINAL answers at once with
     * the same array under localIds and uncompressIds and has no compressedIds key.
     */
    private void selectPicSucceed(List<String> list) {
        switch (sizeType) {
            case TYPE_ALL:
            case TYPE_COMPRESSED:
                needCompress(list); //压缩图
                break;
            case TYPE_ORIGINAL:
                // Original ids here are path keys with the same file-schema wrapping used on the
                // compressed path.
                List<Object> take = new ArrayList<>();
                for (String s : list) {
                    take.add(BrowserProxy.wrapFileSchema(albumManager.buildPathKey(s)));
                }
                JSONObject params = new JSONObject();
                JSONArray jsonArray = new JSONArray(take);
                CommonUtils.putObjectToJson(params, "localIds", jsonArray); //原图
                CommonUtils.putObjectToJson(params, "uncompressIds", jsonArray); //原图
                sendSucceedResult(params);
                break;
        }
    }

    /**
     * A count above 1 opens multi-select with that limit; 1, 0 or a negative count falls back to
     * single selection.
     */
    private void startAlbum(int count) {
        if (count > 1) {
            AlbumPicker.ImagesCallback  imagesCallback = new AlbumPicker.ImagesCallback() {
                @Override
                public void onImagesSelected(boolean cancelled, ArrayList<LocalImageInfo> selected) {
                    if (!cancelled) {
                        ArrayList<String> stringList = new ArrayList<>();
                        // Each selected entry contributes its imagePath, keeping the picker's
                        // order.
                        for (LocalImageInfo localImageInfo : selected) {
                            stringList.add(localImageInfo.imagePath);
                        }
                        selectPicSucceed(stringList);
                    } else {
                        sendCancelResult();
                    }
                    // Runs on both the success and the cancel paths, so the shared picker is
                    // cleared for the next caller.
                    albumManager.reset();
                }
            };
            albumManager.selectImages(proxy.getBrowser(), count, imagesCallback);
        } else {
            AlbumPicker.ImagePathCallback imagePathCallback = new AlbumPicker.ImagePathCallback() {
                @Override
                public void onImagePathSelected(boolean cancelled, String path) {
                    if (!cancelled) {
                        ArrayList<String> stringList = new ArrayList<>();
                        stringList.add(path);
                        selectPicSucceed(stringList);
                    } else {
                        sendCancelResult();
                    }
                    albumManager.reset();
                }
            };
            albumManager.startSingleSelect(proxy.getBrowser(), true, 0, imagePathCallback);
        }
    }

    /**
     * Camera capture goes through the picker's camera-permission request. A captured photo arrives
     * as one path and follows the same selectPicSucceed route as the album.
     */
    private void startCamera() {
        AlbumPicker.ImagePathCallback callback = new AlbumPicker.ImagePathCallback() {
            @Override
            public void onImagePathSelected(boolean cancelled, String path) {
                if (!cancelled) {
                    ArrayList<String> stringList = new ArrayList<>();
                    stringList.add(path);
                    selectPicSucceed(stringList);
                } else {
                    sendCancelResult();
                }
            }
        };
        albumManager.requestCameraPermission(proxy.getBrowser(), callback);
    }


    private void startSelectDialog(final int count) {
        String[] permissions = new String[]{
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE,
        };
        // Without storage permission, request it and re-enter this method on grant. Denial sends
        // a failure.
        if (!PermissionUtils.hasPermissions(proxy.getBrowser(), permissions)) {
            proxy.getBrowser().requestPermission(permissions, new PermissionActivity.PermissionCallback() {
                @Override
                public void onGranted() {
                    // Re-entering the method repeats the permission check, so the dialog opens
                    // only once both storage permissions are held.
                    startSelectDialog(count);
                }
                @Override
                public void onDenied(Context context, List<String> deniedPermissions) {
                    sendFailedResult("没有给予选择图片需要的权限，该功能无法使用！");
                }
                @Override
                public boolean onNeverAsk(List<String> deniedPermissions) {
                    sendFailedResult("没有给予选择图片需要的权限，该功能无法使用！");
                    // Failure is sent before delegating to the base callback, whose return value
                    // is passed back unchanged.
                    return super.onNeverAsk(deniedPermissions);
                }
            });
            return;
        }

        AlbumPicker.SourceCallback sourceCallback = new AlbumPicker.SourceCallback() {
            @Override
            public void onSourceSelected(String source, ArrayList<LocalImageInfo> selected) {
                // A null selection is treated as cancellation; the source string passed to the
                // callback is not used.
                if (selected != null) {
                    ArrayList<String> stringList = new ArrayList<>();
                    for (LocalImageInfo localImageInfo : selected) {
                        stringList.add(localImageInfo.imagePath);
                    }
                    selectPicSucceed(stringList);
                } else {
                    sendCancelResult();
                }
                albumManager.reset();
            }
        };
        // The count limit from execute is forwarded to the dialog.
        albumManager.showSourcePicker(proxy.getBrowser(), count, 0, sourceCallback);
    }

}
