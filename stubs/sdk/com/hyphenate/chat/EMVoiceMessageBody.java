// Stand-in for the Easemob (Hyphenate) chat SDK (EMVoiceMessageBody); not the vendor's code.
package com.hyphenate.chat;

public class EMVoiceMessageBody extends EMMessageBody {

    private final String localUrl;
    private int length;

    public EMVoiceMessageBody(String localUrl) {
        this.localUrl = localUrl;
    }

    // a recording of the given length in seconds, as the chat server hands one over
    public EMVoiceMessageBody(String localUrl, int length) {
        this.localUrl = localUrl;
        this.length = length;
    }

    public String getLocalUrl() {
        return localUrl;
    }

    // length in seconds, 0 when not known
    public int getLength() {
        return length;
    }
}
