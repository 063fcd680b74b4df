/*
 * Holds one app-center entry, mostly through plain getters and setters over private fields; a few
 * accessors read meaning into stored numbers. Unset ints read 0 and booleans false, so a freshly
 * built bean counts as not new, not subscribed and visible. getAppCenterInfo builds the synthetic
 * app-center entry. clone gives a field-by-field copy, so one row can be changed without touching
 * the bean it came from.
 */
package com.prirarix.whistle.common.entity;

import android.content.Context;

import com.prirarix.whistle.R;

import java.io.Serializable;

/**
 * An app (light app, card or business app) of the school app center. The same class also
 * carries list-only rows (titles, placeholders) through the item type of BaseAppBean.
 */
public class AppBean extends BaseAppBean implements Serializable, Cloneable {

    /**
     * Icon of the app center entry, which has no icon url.
     */
    public static final int iconRes = R.drawable.icon_app_center;

    private String app_id;
    private String app_name;
    private String type;
    private String icon;
    private String center_icon_url;
    private String url;
    private AppNetworkUrl networkUrl;
    private String card_url;
    private String describe;
    private String category;
    private String categoryName;
    private DeveloperBean developer;
    private StatisticsInfo score;
    private String popularity;
    private int sort;
    private String open_with;
    private String android_pakage_name;
    private String android_pakage_url;
    private String wxProgramId;
    private String wxProgramUrl;
    private int wxProgramType;
    /**
     * Number of new apps behind the app center entry; for other apps, above 0 marks a new app.
     */
    private int isNewApp;
    /**
     * 2 means the subscription is forced on, 1 subscribed, 0 not subscribed.
     */
    private int issubscription;
    private boolean iscollection;
    private boolean isRecommend;
    private boolean isCanelRecomend;
    private boolean isAddCard;
    private boolean isBusiness;
    private boolean isTestApp;
    private boolean notCanUse;
    private boolean isRecentUsed;
    private boolean isExpand;
    private boolean openWithBrowser;
    private int cardTabSelectIndex;
    private int visibility;

    /**
     * The app center entry shown after the user's own apps.
     */
    public static AppBean getAppCenterInfo(Context context) {
        // Only type and name are set; the id, url and icon stay null.
        AppBean bean = new AppBean();
        bean.setType("app_center");
        bean.setApp_name(context.getString(R.string.more_app));
        return bean;
    }

    public String getApp_id() {
        return app_id;
    }

    public void setApp_id(String app_id) {
        this.app_id = app_id;
    }

    public String getApp_name() {
        return app_name;
    }

    public void setApp_name(String app_name) {
        this.app_name = app_name;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getCenter_icon_url() {
        return center_icon_url;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public AppNetworkUrl getNetworkUrl() {
        return networkUrl;
    }

    public void setNetworkUrl(AppNetworkUrl networkUrl) {
        this.networkUrl = networkUrl;
    }

    public String getCard_url() {
        return card_url;
    }

    public String getDescribe() {
        return describe;
    }

    public void setDescribe(String describe) {
        this.describe = describe;
    }

    public String getCategory() {
        return category;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public DeveloperBean getDeveloper() {
        return developer;
    }

    public StatisticsInfo getScore() {
        return score;
    }

    public String getPopularity() {
        return popularity;
    }

    /**
     * Same value as getPopularity.
     */
    public String getAppPopularity() {
        return popularity;
    }

    public void setPopularity(String popularity) {
        this.popularity = popularity;
    }

    public int getSort() {
        return sort;
    }

    public void setSort(int sort) {
        this.sort = sort;
    }

    /**
     * Raw JSON text, parsed by the caller into OpenWithBean.
     */
    public String getOpen_with() {
        return open_with;
    }

    public String getAndroid_pakage_name() {
        return android_pakage_name;
    }

    public void setAndroid_pakage_name(String android_pakage_name) {
        this.android_pakage_name = android_pakage_name;
    }

    public String getAndroid_pakage_url() {
        return android_pakage_url;
    }

    public void setAndroid_pakage_url(String android_pakage_url) {
        this.android_pakage_url = android_pakage_url;
    }

    public String getWxProgramId() {
        return wxProgramId;
    }

    public void setWxProgramId(String wxProgramId) {
        this.wxProgramId = wxProgramId;
    }

    public String getWxProgramUrl() {
        return wxProgramUrl;
    }

    public void setWxProgramUrl(String wxProgramUrl) {
        this.wxProgramUrl = wxProgramUrl;
    }

    public int getWxProgramType() {
        return wxProgramType;
    }

    public void setWxProgramType(int wxProgramType) {
        this.wxProgramType = wxProgramType;
    }

    /**
     * Raw count, e.g. 3 new apps behind the app center entry; isNewApp reduces it to a flag.
     */
    public int getIsNewApp() {
        return isNewApp;
    }

    public boolean isNewApp() {
        // Any count above 0 is true, e.g. 3 gives true, while 0 or a negative value gives false.
        return isNewApp > 0;
    }

    /**
     * Stores the count as given; isNewApp then reports it as a flag.
     */
    public void setNewApp(int newApp) {
        isNewApp = newApp;
    }

    public int getIssubscription() {
        return issubscription;
    }

    public boolean isSubscribe() {
        // Both 1 and 2 count as subscribed, so a forced subscription reads true here; only
        // getIssubscription tells them apart.
        return issubscription > 0;
    }

    public void setIssubscription(boolean subscribe) {
        // Only 0 or 1 can be set here, e.g. setIssubscription(true) on a bean holding 2 leaves it
        // holding 1.
        issubscription = subscribe ? 1 : 0;
    }

    public boolean isCollection() {
        return iscollection;
    }

    public void setIscollection(boolean iscollection) {
        this.iscollection = iscollection;
    }

    public boolean isRecommend() {
        return isRecommend;
    }

    public void setIsRecommend(boolean isRecommend) {
        this.isRecommend = isRecommend;
    }

    public boolean getIsCanelRecomend() {
        return isCanelRecomend;
    }

    public boolean isAddCard() {
        return isAddCard;
    }

    public void setIsAddCard(boolean isAddCard) {
        this.isAddCard = isAddCard;
    }

    public boolean isBusiness() {
        return isBusiness;
    }

    public void setIsBusiness(boolean isBusiness) {
        this.isBusiness = isBusiness;
    }

    public boolean isTestApp() {
        return isTestApp;
    }

    public boolean notCanUse() {
        return notCanUse;
    }

    public boolean isRecentUsed() {
        return isRecentUsed;
    }

    public void setRecentUsed(boolean recentUsed) {
        isRecentUsed = recentUsed;
    }

    public boolean isExpand() {
        return isExpand;
    }

    public void setExpand(boolean expand) {
        isExpand = expand;
    }

    public boolean isOpenWithBrowser() {
        return openWithBrowser;
    }

    public void setOpenWithBrowser(boolean openWithBrowser) {
        this.openWithBrowser = openWithBrowser;
    }

    public int getCardTabSelectIndex() {
        return cardTabSelectIndex;
    }

    public void setCardTabSelectIndex(int cardTabSelectIndex) {
        this.cardTabSelectIndex = cardTabSelectIndex;
    }

    /**
     * A View visibility value for the whole row; 0 (VISIBLE) unless set.
     */
    public int getVisibility() {
        return visibility;
    }

    @Override
    public AppBean clone() {
        try {
            // Object.clone copies each field, so networkUrl, developer and score are the same
            // objects in both copies.
            return (AppBean) super.clone();
        } catch (CloneNotSupportedException e) {
            // The checked exception is turned into an error, so clone declares no exception to its
            // callers.
            throw new AssertionError(e);
        }
    }

    /**
     * The developer of an app.
     */
    public static class DeveloperBean implements Serializable {
        /**
         * The developer is serialized along with the AppBean that holds it, hence Serializable;
         * name has no setter in this class.
         */
        private String name;

        public String getName() {
            return name;
        }
    }
}
