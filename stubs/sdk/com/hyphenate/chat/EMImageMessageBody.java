// Stand-in for the Easemob (Hyphenate) chat SDK (EMImageMessageBody); not the vendor's code.
// A sent picture has its local file; a received one has the address where its original is kept
// (remote URL) and the place on this device it is downloaded to (local URL).
package com.hyphenate.chat;

public class EMImageMessageBody extends EMMessageBody {

    private String localUrl;
    private String remoteUrl;

    /**
     * Takes a path string, where the library's constructor takes a File.
     */
    public EMImageMessageBody(String localUrl) {
        this.localUrl = localUrl;
    }

    public String getLocalUrl() {
        return localUrl;
    }

    public void setLocalUrl(String localUrl) {
        this.localUrl = localUrl;
    }

    // No thumbnail is made here, so the local image itself stands for it.
    public String thumbnailLocalPath() {
        return localUrl;
    }

    // No thumbnail is kept apart, so the original stands for it; null when nothing is kept remotely.
    public String getThumbnailUrl() {
        return remoteUrl;
    }

    // null for a picture kept on this device only
    public String getRemoteUrl() {
        return remoteUrl;
    }

    public void setRemoteUrl(String remoteUrl) {
        this.remoteUrl = remoteUrl;
    }

    // null: the original is not guarded by a secret.
    public String getSecret() {
        return null;
    }
}
