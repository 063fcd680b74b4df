// Stand-in for the Getui push SDK (GTCmdMessage); not the vendor's code.
package com.igexin.sdk.message;

public class GTCmdMessage {

    private final String clientId;

    public GTCmdMessage(String clientId) {
        this.clientId = clientId;
    }

    public String getClientId() {
        return clientId;
    }
}
