// Stand-in for ShareSDK OnekeyShare; not the vendor's code.
// The share service and the messenger apps are outside services: show() opens no share screen and
// completes the share it is given (the callback's success), so the caller's own code runs on.
package cn.sharesdk.onekeyshare;

import android.content.Context;

import java.util.HashMap;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;

public class OnekeyShare {

    private PlatformActionListener callback;

    public void setTitle(String title) {
    }

    public void setTitleUrl(String titleUrl) {
    }

    public void setText(String text) {
    }

    public void setImagePath(String imagePath) {
    }

    public void setUrl(String url) {
    }

    public void setImageUrl(String imageUrl) {
    }

    public void setMusicUrl(String musicUrl) {
    }

    public void setVideoUrl(String videoUrl) {
    }

    public void setComment(String comment) {
    }

    public void setSite(String site) {
    }

    public void setSiteUrl(String siteUrl) {
    }

    public void setSilent(boolean silent) {
    }

    public void setTheme(OnekeyShareTheme theme) {
    }

    public void setDialogMode(boolean dialogMode) {
    }

    public void disableSSOWhenAuthorize() {
    }

    public void setPlatform(String platform) {
    }

    public void setCallback(PlatformActionListener callback) {
        this.callback = callback;
    }

    public void show(Context context) {
        // The callback runs synchronously inside show, before it returns, with an empty result
        // map. The real OnekeyShare opens a share panel and reports only after the user acts.
        if (callback != null) {
            // 9: ShareSDK's share action
            callback.onComplete(new Platform(), 9, new HashMap<>());
        }
    }
}
