/*
 * Serializable holder for one tip; no method here assigns its seven fields, and only four of them
 * (text, id, content, url) can be read back through getters.
 */
package com.prirarix.whistle.module.mainpage.model;

import java.io.Serializable;

public class TipsBean implements Serializable {
    private String id;
    private String school;
    private String tip_text;
    private String url;
    private String content;
    private String type;
    private String period_validity;

    public String getTipsText(){
        return tip_text;
    }

    public String getId(){
        return id;
    }

    public String getContent(){
        return content;
    }

    public String getUrl(){
        return url;
    }

}
