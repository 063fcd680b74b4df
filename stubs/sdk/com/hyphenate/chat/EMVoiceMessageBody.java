// Stand-in for the Easemob (Hyphenate) chat SDK (EMVoiceMessageBody); not the vendor's code.
package com.hyphenate.chat;

public class EMVoiceMessageBody extends EMMessageBody {

    private final String localUrl;

    public EMVoiceMessageBody(String localUrl) {
        this.localUrl = localUrl;
    }

    public String getLocalUrl() {
        return localUrl;
    }

    // Length in seconds; 0 because the recording length is not carried here.
    public int getLength() {
        return 0;
    }
}
