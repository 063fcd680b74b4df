/*
 * Describes one business app with id, name, URL, icon and network URL, and picks the display name
 * by the app language.
 */
package com.prirarix.whistle.common.entity;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.prirarix.whistle.common.app.WhistleApplication;

import app.util2.LanguageManager;

import java.io.Serializable;

/**
 * Java serialization of this class also needs AppNetworkUrl to be Serializable.
 */
public class BusinessAppBean implements Serializable {
    private String name_en;

    private String id;
    private String name;
    private String url;
    private String icon_uri;

    /**
     * Gson fills this from the JSON key network_url.
     */
    @SerializedName("network_url")
    private AppNetworkUrl networkUrl;


    public String getIcon_uri() {
        return icon_uri;
    }

    public String getUrl() {
        return url;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        // In English mode it falls back to name when name_en is null or empty; any other language
        // always gets name.
        if (LanguageManager.isEnglish(WhistleApplication.instance)) {
            // 英文版屏蔽中文
            if( TextUtils.isEmpty(name_en) ){
                return name;
            }
            return name_en;
        } else {
            return name;
        }
    }

    public AppNetworkUrl getNetworkUrl() {
        return networkUrl;
    }

    public void setNetworkUrl(AppNetworkUrl networkUrl) {
        this.networkUrl = networkUrl;
    }
}
