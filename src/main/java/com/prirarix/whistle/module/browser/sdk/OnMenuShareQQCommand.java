/*
 * Answers a page's request to share to QQ. execute first requires QQ to be installed and reads
 * title, desc, link, imgUrl and musicUrl from the JSON parameters. It then takes one of four
 * routes: a plain-text ACTION_SEND intent when only desc is given, the OnekeyShare dialog with the
 * default icon when imgUrl is empty, the dialog with a local path for a file URI, or a download of
 * the remote image whose finish callback opens the dialog. doShare and the download listener
 * report back through sendFailedResult and sendSucceedResult, often asynchronously.
 */
package com.prirarix.whistle.module.browser.sdk;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.onekeyshare.OnekeyShareTheme;

import com.prirarix.whistle.R;
import com.prirarix.whistle.common.utils.WhistleUtils;

import app.notice.util.CommonUtils;
import app.widget.BottomToast;
import app.notice.util.NoticeHelper;
import browser.command.BrowserCommand;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * Bridge command that shares to QQ. Every path ends in exactly one sendFailedResult or
 * sendSucceedResult.
 */
public class OnMenuShareQQCommand extends BrowserCommand {
    public OnMenuShareQQCommand(BrowserProxy proxy, String name, String action) {
        super(proxy, name, action);
    }

    /**
     * Builds the ShareSDK request; titleUrl serves both as the title link and as the shared page
     * URL, so the page's link appears in both places.
     */
    private void doShare(Context context, String title, String titleUrl, String text, String imagePath, String musicUrl) {
        final OnekeyShare oks = new OnekeyShare();
        oks.setTitle(title);
        oks.setTitleUrl(titleUrl);
        oks.setText(text);

        if (imagePath != null) {
            oks.setImagePath(imagePath);
        } else {
            // 没有图片时使用默认分享图标
            oks.setImagePath(WhistleUtils.getShareIconPath());
        }

        oks.setUrl(titleUrl);
        if (musicUrl != null) {
            oks.setMusicUrl(musicUrl);
        }
        // 是否直接分享（true则直接分享）
        oks.setSilent(false);
        // 设置主题
        oks.setTheme(OnekeyShareTheme.CLASSIC);

        oks.setDialogMode(true);
        // 禁用SSO授权
        oks.disableSSOWhenAuthorize();

        // The outcome comes back asynchronously through this listener; the error text is built by
        // concatenation, so a Throwable without a message yields the prefix followed by "null".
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
        oks.setPlatform("QQ");
        oks.show(context);
    }

    @Override
    public void execute(JSONObject paramObject) {
        // The install check runs before the parameters are read, so a missing QQ app fails even
        // for an empty request.
        if (!WhistleUtils.isAppInstalled(proxy.getBrowser(), "com.tencent.mobileqq")) {
            sendFailedResult("分享失败，没有安装QQ");
            return;
        }

        final String title = CommonUtils.optString(paramObject, "title");
        final String desc = CommonUtils.optString(paramObject, "desc");
        final String link = CommonUtils.optString(paramObject, "link");
        final String imgUrl = CommonUtils.optString(paramObject, "imgUrl");
        final String musicUrl = CommonUtils.optString(paramObject, "musicUrl");
        // musicUrl is not part of this check: a request carrying only musicUrl is still rejected
        // as a parameter error. TextUtils.isEmpty treats null and an empty string alike.
        if (TextUtils.isEmpty(title) && TextUtils.isEmpty(desc)
                && TextUtils.isEmpty(link)
                && TextUtils.isEmpty(imgUrl)) {
            sendFailedResult("参数错误");
            return;
        }

        // When only desc is present, for example {"desc":"hi"}, ShareSDK is skipped and the text
        // goes through shareText2QQ.
        if (TextUtils.isEmpty(title) && !TextUtils.isEmpty(desc)
                && TextUtils.isEmpty(link) && TextUtils.isEmpty(imgUrl)) {
            shareText2QQ(desc);
            return;
        }

        // An empty imgUrl uses the default icon, and a local file is shared without downloading.
        if (TextUtils.isEmpty(imgUrl)) {
            doShare(proxy.getBrowser(), title, link, desc, null, musicUrl);
            return;
        }
        Uri imgUri = Uri.parse(imgUrl);
        if ("file".equals(imgUri.getScheme())) {
            doShare(proxy.getBrowser(), title, link, desc, imgUri.getPath(), musicUrl);
            return;
        }

        // The image is downloaded to the path WhistleUtils derives from imgUrl; start and progress
        // events are ignored, and the captured final locals feed doShare once the download
        // finishes.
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
                doShare(proxy.getBrowser(), title, link, desc, localFilePath, musicUrl);
            }
        }, true);
    }

    /**
     * Plain-text share through an ACTION_SEND intent pinned to QQ's JumpActivity. Success is
     * reported once the activity is started.
     */
    public void shareText2QQ(String shareMessage) {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_SEND);
        intent.putExtra(Intent.EXTRA_TEXT, shareMessage);
        intent.setType("text/plain");
        try {
            // With an explicit component, only this QQ activity can receive the intent; if it is
            // missing, startActivity throws ActivityNotFoundException, which the catch reports as
            // "分享失败，ActivityNotFoundException".
            intent.setClassName("com.tencent.mobileqq",
                    "com.tencent.mobileqq.activity.JumpActivity");
            Intent chooserIntent = Intent.createChooser(intent, "选择分享途径");
            if (chooserIntent == null) {
                sendFailedResult("分享失败");
                return;
            }
            proxy.getBrowser().startActivity(chooserIntent);
            sendSucceedResult(new JSONObject());
        } catch (Exception e) {
            sendFailedResult("分享失败，" + e.getClass().getSimpleName());
        }
    }
}
