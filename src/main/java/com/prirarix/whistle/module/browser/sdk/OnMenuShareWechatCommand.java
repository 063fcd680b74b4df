/*
 * Shares to a WeChat chat for a page, covering link, music and video shares. execute requires
 * WeChat and reads title, desc, link, imgUrl, type and dataUrl. It rejects a request where all six
 * are empty and insists on dataUrl when type is music or video, compared case-insensitively. A
 * remote image is downloaded first; then type decides whether dataUrl goes to doShare as the music
 * URL or the video URL, or is dropped. doShare builds the OnekeyShare dialog and reports its
 * outcome through the listener.
 */
package com.prirarix.whistle.module.browser.sdk;

import android.content.Context;
import android.text.TextUtils;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.onekeyshare.OnekeyShareTheme;

import com.nostra13.universalimageloader.core.download.ImageDownloader;
import com.prirarix.whistle.R;
import com.prirarix.whistle.common.utils.WhistleUtils;

import app.notice.util.CommonUtils;
import app.widget.BottomToast;
import app.notice.util.NoticeHelper;
import browser.command.BrowserCommand;

import java.util.HashMap;

import org.json.JSONObject;

public class OnMenuShareWechatCommand extends BrowserCommand {
    public OnMenuShareWechatCommand(BrowserProxy proxy, String name, String action) {
        super(proxy, name, action);
    }

    /**
     * The same image value is set as the image URL and, when non-null, also as the image path; a
     * null image gets the default icon unless isText judges the request to be text only.
     */
    private void doShare(Context context, String title, String url, String text, String image, String music, String vedio) {
        final OnekeyShare oks = new OnekeyShare();
        oks.setTitle(title);
        oks.setTitleUrl(url);
        oks.setText(text);
        oks.setImageUrl(image);

        oks.setUrl(url);

        // 纯文本分享时不附带默认图标
        if (image != null) {
            oks.setImagePath(image);
        } else if (!isText(title, url, text, image, music, vedio)) {
            oks.setImagePath(WhistleUtils.getShareIconPath());
        }
        if (music != null) {
            oks.setMusicUrl(music);
        }

        if (vedio != null) {
            oks.setVideoUrl(vedio);
        }

        // 是否直接分享（true则直接分享）
        oks.setSilent(false);
        // 设置主题
        oks.setTheme(OnekeyShareTheme.CLASSIC);

        oks.setDialogMode(true);
        // 禁用SSO授权
        oks.disableSSOWhenAuthorize();

        oks.setCallback(new PlatformActionListener() {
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
                sendFailedResult("分享失败，" + arg.getMessage());
            }
        });
        oks.setPlatform("Wechat");
        oks.show(context);
    }

    /**
     * True only when text is non-empty and title, url, image, music and video are all empty: text
     * "hi" with everything else null returns true, while adding a url returns false.
     */
    private boolean isText(String title, String url, String text, String image, String music, String vedio) {
        if (!TextUtils.isEmpty(text)) {
            if (TextUtils.isEmpty(title) && TextUtils.isEmpty(url) && TextUtils.isEmpty(image)
                    && TextUtils.isEmpty(music) && TextUtils.isEmpty(vedio)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void execute(JSONObject paramObject) {
        if (!WhistleUtils.isAppInstalled(proxy.getBrowser(), "com.tencent.mm")) {
            sendFailedResult("分享失败，没有安装微信");
            return;
        }

        final String title = CommonUtils.optString(paramObject, "title");
        final String desc = CommonUtils.optString(paramObject, "desc");
        final String link = CommonUtils.optString(paramObject, "link");
        final String imgUrl = CommonUtils.optString(paramObject, "imgUrl");
        final String type = CommonUtils.optString(paramObject, "type");
        final String dataUrl = CommonUtils.optString(paramObject, "dataUrl");

        // type alone, or dataUrl alone, is enough to pass this check.
        if (TextUtils.isEmpty(title) && TextUtils.isEmpty(link)
                && TextUtils.isEmpty(imgUrl) && TextUtils.isEmpty(desc)
                && TextUtils.isEmpty(type) && TextUtils.isEmpty(dataUrl)) {
            sendFailedResult("参数错误");
            return;
        }
        // 如果为music和video类型，dataUrl不能为空
        if ("music".equalsIgnoreCase(type) || "video".equalsIgnoreCase(type)) {
            // For type "Video" with no dataUrl the request fails here, before any download starts.
            if (TextUtils.isEmpty(dataUrl)) {
                sendFailedResult("music 和 video 类型，缺少dataUrl参数");
                return;
            }
        }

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
                    // The type branch is repeated here because the local path is known only after
                    // the download; for a type such as "link", dataUrl is ignored.
                    if ("music".equalsIgnoreCase(type)) {
                        doShare(proxy.getBrowser(), title, link, desc, localFilePath, dataUrl, null);
                    } else if ("video".equalsIgnoreCase(type)) {
                        doShare(proxy.getBrowser(), title, link, desc, localFilePath, null, dataUrl);
                    } else {
                        doShare(proxy.getBrowser(), title, link, desc, localFilePath, null, null);
                    }
                }
            }, true);
        } else {
            if ("music".equalsIgnoreCase(type)) {
                doShare(proxy.getBrowser(), title, link, desc, imgUrl, dataUrl, null);
            } else if ("video".equalsIgnoreCase(type)) {
                doShare(proxy.getBrowser(), title, link, desc, imgUrl, null, dataUrl);
            } else {
                doShare(proxy.getBrowser(), title, link, desc, imgUrl, null, null);
            }
        }
    }
}
