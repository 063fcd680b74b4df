// Stand-in for the Easemob (Hyphenate) chat SDK (EMImageMessageBody); not the vendor's code.
package com.hyphenate.chat;

public class EMImageMessageBody extends EMMessageBody {

    private final String localUrl;

    public EMImageMessageBody(String localUrl) {
        this.localUrl = localUrl;
    }

    public String getLocalUrl() {
        return localUrl;
    }

    // No thumbnail is made here, so the local image itself stands for it.
    public String thumbnailLocalPath() {
        return localUrl;
    }

    // null: nothing is uploaded, so there is no remote copy.
    public String getThumbnailUrl() {
        return null;
    }

    // null: nothing is uploaded, so there is no remote copy.
    public String getRemoteUrl() {
        return null;
    }

    // null: there is no remote copy to guard.
    public String getSecret() {
        return null;
    }
}
