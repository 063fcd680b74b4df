/*
 * Shares a link to WeChat Moments for a page. execute requires WeChat to be installed, reads
 * title, link and imgUrl, rejects a request where all three are empty, and downloads a remote
 * image first. doShare then hands everything to WhistleUtils.shareToPlatform with the
 * "WechatMoments" platform and turns the listener callbacks into bridge results.
 */
package com.prirarix.whistle.module.browser.sdk;

import android.text.TextUtils;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;

import com.nostra13.universalimageloader.core.download.ImageDownloader;
import com.prirarix.whistle.R;
import com.prirarix.whistle.common.utils.WhistleUtils;

import app.notice.util.CommonUtils;
import app.widget.BottomToast;
import app.notice.util.NoticeHelper;
import browser.command.BrowserCommand;

import java.util.HashMap;

import org.json.JSONObject;

public class OnMenuShareTimelineCommand extends BrowserCommand {
    public OnMenuShareTimelineCommand(BrowserProxy proxy, String name, String action) {
        super(proxy, name, action);
    }


    /**
     * The title is passed twice, once after the context and once after the url; this command reads
     * no desc parameter.
     */
    private void doShare(String title, String url, String img) {
        WhistleUtils.shareToPlatform(proxy.getBrowser(), title, url,
                title, img, null, new PlatformActionListener() {
                    @Override
                    public void onCancel(Platform plat, int action) {
                        sendFailedResult("分享失败，用户取消了该操作");
                    }

                    @Override
                    public void onComplete(Platform plat, int action, HashMap<String, Object> arg) {
                        BottomToast.showText(proxy.getBrowser(), R.string.ssdk_oks_share_completed);
                        sendSucceedResult(new JSONObject());
                    }

                    @Override
                    public void onError(Platform platform, int code, Throwable arg) {
                        // A Throwable without a message produces the prefix followed by "null".
                        sendFailedResult("分享失败，" + arg.getMessage());
                    }
                }, "WechatMoments");
    }

    @Override
    public void execute(JSONObject paramObject) {
        if (!WhistleUtils.isAppInstalled(proxy.getBrowser(), "com.tencent.mm")) {
            sendFailedResult("分享失败，没有安装微信");
            return;
        }
        final String title = CommonUtils.optString(paramObject, "title");
        final String link = CommonUtils.optString(paramObject, "link");
        final String imgUrl = CommonUtils.optString(paramObject, "imgUrl");
        if (TextUtils.isEmpty(title) && TextUtils.isEmpty(link)
                && TextUtils.isEmpty(imgUrl)) {
            sendFailedResult("参数错误");
            return;
        }

        // 非本地图片先下载到本地再分享
        if (!TextUtils.isEmpty(imgUrl)
                && ImageDownloader.Scheme.ofUri(imgUrl) != ImageDownloader.Scheme.FILE) {
            NoticeHelper.startDownload(imgUrl, WhistleUtils.getImagePath(imgUrl), new NoticeHelper.DownloadListener2() {
                @Override
                public void onStart(String uniqueKey, String localFilePath) {

                }

                @Override
                public void onProgress(int progress, String localFilePath) {

                }

                @Override
                public void onError(String localFilePath) {
                    sendFailedResult("图片下载失败");
                }

                @Override
                public void onFinish(String localFilePath) {
                    // The downloaded copy's local path takes the place of imgUrl.
                    doShare(title, link, localFilePath);
                }
            }, true);
        } else {
            doShare(title, link, imgUrl == null ? "" : imgUrl);
        }
    }
}
