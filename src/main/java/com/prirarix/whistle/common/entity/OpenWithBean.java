/*
 * Holds the browser choice parsed from open_with; browser is null when the JSON lacks it.
 */
package com.prirarix.whistle.common.entity;

/**
 * Parsed from an app's open_with JSON; browser "default" means open in the system browser.
 */
public class OpenWithBean {
    private String browser;

    public String getBrowser() {
        return browser;
    }

    public void setBrowser(String browser) {
        this.browser = browser;
    }
}
