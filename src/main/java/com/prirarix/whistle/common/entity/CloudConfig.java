/*
 * Holds one school's cloud configuration. It carries server addresses (main, api, upload,
 * download, video upload, app and icon), app settings in app_cfg, the title bar template, robot
 * settings and boolean feature switches. Almost every field is read only; setNetworkStatus is the
 * one setter, so code can switch network probing off locally once the outside network url is
 * chosen. authList pairs hosts with the query parameter names added to app urls on those hosts.
 */
package com.prirarix.whistle.common.entity;

import java.io.Serializable;
import java.util.List;

/**
 * Cloud configuration of one school: its servers, app settings and feature switches.
 */
public class CloudConfig {
    private String name;
    private String domain;
    private String url_main_server;
    private String api_server;
    private String url_upload;
    private String url_download;
    private String uploadvideourl;
    private String app_url;
    private String icon_url;
    private String QRUrl;
    /**
     * Kept as an int rather than a boolean, so test it against a number.
     */
    private int customized;
    /**
     * How long an uploaded file url stays valid, in days.
     */
    private int uploadurl_overtime;
    private AppConfigBean app_cfg;
    /**
     * Title bar template of the home page.
     */
    private CustomTitleBarBean ex_field;
    private RobotConfig robot;
    private boolean languageOpen;
    private boolean chatOpen;
    private boolean scheduleOpen;
    private boolean tipsOpen;
    private boolean businessOpen;
    private boolean appCommentOpen;
    private boolean robotEnable;
    /**
     * Note the inverted sense: true means the CAS check is skipped, and the getter keeps the field
     * name without an is prefix.
     */
    private boolean notNeedCheckCas;
    private String memo_ex;
    private String settingQQTips;
    private int set_flag;
    /**
     * Null when the reply has no list, so iterate only after a null check; hosts are matched per
     * AuthBean entry.
     */
    private List<AuthBean> authList;
    /**
     * 1 when light apps first check which network (inner or outside) they can use; set to 0 once
     * the outside network url is chosen.
     */
    private int networkStatus;

    public String getName() {
        return name;
    }

    public String getDomain() {
        return domain;
    }

    public String getUrl_main_server() {
        return url_main_server;
    }

    public String getApi_server() {
        return api_server;
    }

    public String getUrl_upload() {
        return url_upload;
    }

    public String getUrl_download() {
        return url_download;
    }

    public String getUploadvideourl() {
        return uploadvideourl;
    }

    public String getApp_url() {
        return app_url;
    }

    public String getIcon_url() {
        return icon_url;
    }

    public String getQRUrl() {
        return QRUrl;
    }

    public int getCustomized() {
        return customized;
    }

    public int getUploadurl_overtime() {
        return uploadurl_overtime;
    }

    public AppConfigBean getApp_cfg() {
        return app_cfg;
    }

    public CustomTitleBarBean getEx_field() {
        return ex_field;
    }

    public RobotConfig getRobot() {
        return robot;
    }

    public boolean isLanguageOpen() {
        return languageOpen;
    }

    public boolean isChatOpen() {
        return chatOpen;
    }

    public boolean isScheduleOpen() {
        return scheduleOpen;
    }

    public boolean isTipsOpen() {
        return tipsOpen;
    }

    public boolean isBusinessOpen() {
        return businessOpen;
    }

    public boolean isAppCommentOpen() {
        return appCommentOpen;
    }

    public boolean isRobotEnable() {
        return robotEnable;
    }

    public boolean notNeedCheckCas() {
        return notNeedCheckCas;
    }

    public String getMemo_ex() {
        return memo_ex;
    }

    public String getSettingQQTips() {
        return settingQQTips;
    }

    public int getSet_flag() {
        return set_flag;
    }

    public List<AuthBean> getAuthList() {
        return authList;
    }

    public boolean isNetworkStatusOpen() {
        // Only exactly 1 counts as open; 0, the default when the field is absent, and any other
        // value read as closed.
        return networkStatus == 1;
    }

    public void setNetworkStatus(int networkStatus) {
        // Takes the raw int, so pass 0 to close and 1 to reopen; it changes only this object in
        // memory.
        this.networkStatus = networkStatus;
    }

    /**
     * Name of the auth parameter (query) to append to app urls of one host.
     */
    public static class AuthBean implements Serializable {
        private String host;
        private String query;

        public String getHost() {
            return host;
        }

        public String getQuery() {
            return query;
        }
    }
}
