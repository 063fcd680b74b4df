/*
 * Holds one message line, read only through getters, so every field comes from parsing and any of
 * them is null when missing.
 */
package com.prirarix.whistle.common.entity;

import java.io.Serializable;

/**
 * A message line shown above a card's content; colors are hex strings.
 */
public class CardMessageBean implements Serializable {
    private String text;
    private String value;
    /**
     * Hex text must be parsed into a color before use; a null or malformed string makes that parse
     * fail, so guard before converting.
     */
    private String color;
    private String backgroundColor;
    private String url;

    public String getText() {
        return text;
    }

    public String getValue() {
        return value;
    }

    public String getColor() {
        return color;
    }

    public String getBackgroundColor() {
        return backgroundColor;
    }

    public String getUrl() {
        return url;
    }
}
