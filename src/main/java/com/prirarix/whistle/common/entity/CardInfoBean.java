/*
 * Holds one card's parsed content together with view state that the screen keeps on the same
 * object. meta.template says which item class the raw data list should be parsed into, and
 * getData(Class) does that conversion on every call. global, tabs and messages carry header
 * settings, action buttons and message lines. currentTab, currentDate, selectDate and
 * isMonthViewMode are only set through setters and never by parsing, so a view can store its tab
 * and calendar position here between rebinds.
 */
package com.prirarix.whistle.common.entity;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.prirarix.baselib.widget.calendarview.Calendar;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Content of an app card (protocol v4); older v2/v3 replies are converted into this class.
 * The item list stays raw JSON until a view asks for it in its own item type.
 */
public class CardInfoBean implements Serializable {
    private InfoBean meta;
    private ConfigBean global;
    private CardTabsBean tabs;
    /**
     * Items stay as JsonObject so one list can serve every template; each template's bean class is
     * applied only when getData(Class) is called.
     */
    private List<JsonObject> data;
    /**
     * Index into tabs.getData(); nothing here checks it against the tab count, so read it only
     * after tabs.hasTabs() is true and the index is in range.
     */
    private int currentTab;
    /**
     * Calendar position kept for calendar cards; setting currentDate leaves selectDate unchanged
     * and the other way round.
     */
    private Calendar currentDate;
    private Calendar selectDate;
    /**
     * True when the calendar shows a whole month; the setter drops the is prefix from the field
     * name.
     */
    private boolean isMonthViewMode;
    private List<CardMessageBean> messages;

    public InfoBean getMeta() {
        return meta;
    }

    public void setMeta(InfoBean meta) {
        this.meta = meta;
    }

    public ConfigBean getGlobal() {
        return global;
    }

    public void setGlobal(ConfigBean global) {
        this.global = global;
    }

    public CardTabsBean getTabs() {
        return tabs;
    }

    public void setTabs(CardTabsBean tabs) {
        this.tabs = tabs;
    }

    public List<JsonObject> getData() {
        return data;
    }

    public void setData(List<JsonObject> data) {
        this.data = data;
    }

    /**
     * Parses every raw item into the given type; null when the card has no data list.
     */
    public <T> List<T> getData(Class<T> clazz) {
        // A missing list gives null while an empty list gives an empty ArrayList, so callers can
        // tell "no data field" from "no items".
        if (data == null) {
            return null;
        }
        // A new Gson and a new list on every call, so each call parses all items again; a caller
        // that reads the items repeatedly should keep the returned list.
        Gson gson = new Gson();
        List<T> list = new ArrayList<>();
        // Order is kept: three JsonObjects with ImgTextCardItemBean.class give a three-element
        // list in the same order, and an item missing "image" yields an object whose image is
        // null.
        for (JsonObject item : data) {
            list.add(gson.fromJson(item, clazz));
        }
        return list;
    }

    public int getCurrentTab() {
        return currentTab;
    }

    public void setCurrentTab(int currentTab) {
        this.currentTab = currentTab;
    }

    public Calendar getCurrentDate() {
        return currentDate;
    }

    public void setCurrentDate(Calendar currentDate) {
        this.currentDate = currentDate;
    }

    public Calendar getSelectDate() {
        return selectDate;
    }

    public void setSelectDate(Calendar selectDate) {
        this.selectDate = selectDate;
    }

    public boolean isMonthViewMode() {
        return isMonthViewMode;
    }

    public void setMonthViewMode(boolean monthViewMode) {
        isMonthViewMode = monthViewMode;
    }

    public List<CardMessageBean> getMessages() {
        return messages;
    }

    public void setMessages(List<CardMessageBean> messages) {
        this.messages = messages;
    }

    /**
     * Same list as getMessages.
     */
    public List<CardMessageBean> getMessageList() {
        // Returns the same reference as getMessages, so a change made through either getter is
        // seen by both.
        return messages;
    }

    /**
     * Card description; template selects the content view.
     */
    public static class InfoBean implements Serializable {
        /**
         * Template numbers named by the item beans: 2 image and text, 3 horizontal scroll, 5 data,
         * 6 calendar, 7 app collection, 12 message.
         */
        private int template;

        public int getTemplate() {
            return template;
        }
    }

    /**
     * Card wide settings: badge tips, action buttons and theme.
     */
    public static class ConfigBean implements Serializable {
        private CardTips tips;
        private List<ActionBean> action;
        private ThemeBean theme;

        public CardTips getTips() {
            return tips;
        }

        public void setTips(CardTips tips) {
            this.tips = tips;
        }

        public List<ActionBean> getAction() {
            return action;
        }

        public void setAction(List<ActionBean> action) {
            this.action = action;
        }

        public ThemeBean getTheme() {
            return theme;
        }

        public void setTheme(ThemeBean theme) {
            this.theme = theme;
        }
    }

    /**
     * An action button of the card header.
     */
    public static class ActionBean implements Serializable {
        private String name;
        private String url;

        public String getName() {
            return name;
        }

        public String getUrl() {
            return url;
        }
    }

    /**
     * noDataText holds up to two lines shown when the card is empty.
     */
    public static class ThemeBean implements Serializable {
        /**
         * The list length is not checked here; readers take at most the first two entries and must
         * handle a null or shorter list.
         */
        private List<String> noDataText;

        public List<String> getNoDataText() {
            return noDataText;
        }
    }
}
