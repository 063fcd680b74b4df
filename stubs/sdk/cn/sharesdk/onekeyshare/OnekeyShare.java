// Stand-in for ShareSDK OnekeyShare; not the vendor's code.
// The share service is not available here: show() opens nothing and reports an error to the
// callback, so callers take their failure path.
package cn.sharesdk.onekeyshare;

import android.content.Context;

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
        if (callback != null) {
            callback.onError(null, 0, new UnsupportedOperationException("share service is not available"));
        }
    }
}
