/*
 * Handles a page's request to upload a local video. It resolves localId to a file path and rejects
 * missing files and clips under five seconds. It then hashes the file with MD5 and hands a chunked
 * upload to BlobUploadTask. Progress ticks go back to the page through sendProgressResult, and
 * apiCallback parses the server reply into videoUrl and previewUrl or into a failure message.
 */
package com.prirarix.whistle.module.browser.sdk;

import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;
import com.prirarix.whistle.R;
import com.prirarix.whistle.common.app.WhistleApplication;
import com.prirarix.whistle.common.entity.VideoResponseBean;
import com.prirarix.whistle.common.http.DataObject;
import com.prirarix.whistle.common.utils.WhistleUtils;
import com.prirarix.whistle.module.browser.web.InnerBrowser;

import app.notice.util.CommonUtils;
import app.widget.BottomToast;
import app.api.ApiCallback;
import app.api.ApiRequest;
import app.api.AsyncExecutors;
import app.api.BlobUploadTask;
import app.notice.util.AppLogger;
import app.notice.util.FileSizeUtils;
import browser.command.BrowserCommand;
import app.loader.security.CoroutineUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.lang.reflect.Type;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.UUID;

import org.json.JSONObject;

public class UploadVideoCommand extends BrowserCommand {

    /**
     * Keys of the JSON argument object the page passes in.
     */
    private final String KEY_LOCAL_ID = "localId";
    private final String KEY_SERVER_URL = "serverUrl";
    private final String KEY_SHOW_PROGRESSTIPS = "isShowProgressTips";

    public UploadVideoCommand(BrowserProxy proxy, String callbackId, String command) {
        super(proxy, callbackId, command);
    }

    @Override
    public void execute(JSONObject callback) {
        // A missing key and an empty value are reported with different messages, so both checks
        // are kept.
        if (!callback.has(KEY_LOCAL_ID)) {
            sendFailedResult("localId 参数不存在！");
            return;
        }
        String localId = CommonUtils.optString(callback, KEY_LOCAL_ID);
        if (TextUtils.isEmpty(localId)) {
            sendFailedResult("视频路径为空！");
            return;
        }
        String path = localId;
        if (localId.startsWith("wslocal://")) {
            String replace = localId.replace("wslocal://", "")
                    .replace("&mediaType=image", "")
                    .replace("&mediaType=video", "");

            path = WhistleApplication.instance.albumPicker.getPathForKey(replace);
            if (!new File(path).exists()) {
                sendFailedResult("无法上传，本地文件已删除！");
                return;
            }
        }

        InnerBrowser browser = proxy.getBrowser();

        ApiCallback apiCallback = new ApiCallback() {
            @Override
            public void onResponse(ApiRequest request) {
                // data is taken to be the raw response text and is cast to String before Gson
                // parses it.
                if (request.data != null) {
                    try {
                        // The anonymous TypeToken subclass keeps the generic argument, so Gson
                        // builds DataObject<VideoResponseBean> rather than raw maps.
                        Type type = new TypeToken<DataObject<VideoResponseBean>>() {
                        }.getType();
                        DataObject<VideoResponseBean> object = WhistleUtils.gson.fromJson((String) request.data, type);

                        VideoResponseBean videoResponseBean = object.getData();

                        // Status 3 is accepted alongside isOk(), and both read the bean's video
                        // and snapshot paths. A null bean or a non-string data value throws here
                        // and lands in the catch below, which reports the exception message.
                        if (object.isOk() || object.getStatus() == 3) {
                            String videoUrl = videoResponseBean.getVideo_vpath();
                            String imgUrl = videoResponseBean.getSnapshot_vpath();
                            JSONObject resultObject = new JSONObject();
                            CommonUtils.putString(resultObject, "videoUrl", videoUrl);
                            CommonUtils.putString(resultObject, "previewUrl", imgUrl);
                            sendSucceedResult(resultObject);
                        } else {
                            sendFailedResult("服务器错误 msg: " + object.getMsg());
                        }
                    } catch (Exception e) {
                        sendFailedResult(e.getMessage());
                    }

                } else {
                    // When the request tag has text, it is appended after a comma to the generic
                    // failure message.
                    sendFailedResult("上传失败" + (TextUtils.isEmpty(request.tag) ? "" : "，" + request.tag));
                }
            }
        };
        // Upload progress is forwarded to the page as a progress field. It may arrive several
        // times before the final success or failure result.
        CommonUtils.UploadResultCallback progressCallback = i -> {
            JSONObject progress = new JSONObject();
            CommonUtils.putInt(progress, "progress", i);
            sendProgressResult(progress);
        };

        String uploadvideourl = WhistleApplication.instance.cloudConfig.getUploadvideourl();
        // With no upload address configured, the message is routed through apiCallback, so the
        // page gets its failure through the same onResponse path as a server reply.
        if (TextUtils.isEmpty(uploadvideourl)) {
            AppLogger.debug("------uploadVideo", "服务器地址不存在，无法上传！");
            apiCallback.onResponse(new ApiRequest("服务器地址不存在，无法上传！"));
        } else {

            // Integer division truncates the duration in milliseconds: 4999 ms gives 4 and is
            // rejected, while 5000 ms gives 5 and proceeds. On rejection the page gets a failure
            // and the user also sees a toast.
            if (CoroutineUtils.getVideoDurationMs(path) / 1000 < 5) {
                AppLogger.debug("------uploadVideo", "不支持时长少于5秒的视频！");
                apiCallback.onResponse(new ApiRequest("不支持时长少于5秒的视频！"));
                BottomToast.prepare(browser.getString(R.string.core_video_time_at_least_5_s), 0).show();
            } else {
                File file = new File(path);

                ///////////////计算MD5//////////////////////
                long length = file.length();

                // md5Str stays null if hashing fails, and the upload still proceeds with that null
                // in the md5_file_name header.
                String md5Str = null;
                FileInputStream fileInputStream = null;
                String readString;
                byte[] buffer;
                try {
                    MessageDigest mdInst = MessageDigest.getInstance("MD5");
                    fileInputStream = new FileInputStream(file);
                    // The file is read in 8 KiB chunks, so the digest never needs the whole video
                    // in memory.
                    buffer = new byte[1024 * 8];
                    int len;
                    while ((len = fileInputStream.read(buffer)) != -1) {
                        mdInst.update(buffer, 0, len);
                    }
                    buffer = mdInst.digest();
                    readString = FileSizeUtils.bytesToHexString(buffer);
                    md5Str = readString;
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    // The stream is closed in finally, so it is released even when opening the
                    // digest or reading throws.
                    try {
                        if (fileInputStream != null) {
                            fileInputStream.close();
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                ///////////////计算MD5//////////////////////

                String name = file.getName();
                // A new random GUID is made on every call, so two uploads of the same file carry
                // the same MD5 but different guid_str values.
                String GUID = UUID.randomUUID().toString();
                // length is widened to double first, so the division below is not integer
                // division.
                double length_ = length;
                int BLOB_LEN_SIZE = 256 * 1024;
                // The blob count uses 256 KiB pieces, rounded up. A 600000-byte file gives 600000
                // / 262144 ≈ 2.29, so 3 blobs, and an empty file gives 0.
                int BLOB_NUM = (int) Math.ceil(length_ / BLOB_LEN_SIZE);
                HashMap<String, String> headers = new HashMap<>();
                headers.put("total_blob_num", String.valueOf(BLOB_NUM));
                headers.put("md5_file_name", md5Str);
                headers.put("file_name", name);
                headers.put("guid_str", GUID);
                // The request carries the file path, not its bytes, along with the four headers
                // and apiCallback, which is where the reply is parsed.
                ApiRequest apiRequest = new ApiRequest(200001, uploadvideourl, path, headers, apiCallback, null);

                // doInBackground reads its arguments as a Void[]
                new BlobUploadTask(apiRequest, browser, progressCallback)
                        .executeOnExecutor(AsyncExecutors.executor, new Void[0]);
            }
        }
    }
}
