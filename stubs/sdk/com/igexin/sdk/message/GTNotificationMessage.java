// Stand-in for the Getui push SDK (GTNotificationMessage); not the vendor's code.
package com.igexin.sdk.message;

public class GTNotificationMessage {

    private final String title;

    public GTNotificationMessage(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }
}
