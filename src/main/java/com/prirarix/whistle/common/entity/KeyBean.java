package com.prirarix.whistle.common.entity;

/**
 * Public key used to encrypt the login password.
 */
public class KeyBean {
    private String pubKey;

    public String getPubKey() {
        return pubKey;
    }

    public void setPubKey(String pubKey) {
        this.pubKey = pubKey;
    }
}
