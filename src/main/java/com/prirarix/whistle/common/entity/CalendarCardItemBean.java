/*
 * Holds one calendar day and its events; CardInfoBean.getData(CalendarCardItemBean.class) turns
 * each raw card item into one of these.
 */
package com.prirarix.whistle.common.entity;

import java.util.List;

/**
 * One day of a calendar card (template 6); day is a timestamp in seconds.
 */
public class CalendarCardItemBean {
    /**
     * Seconds since the epoch; multiply by 1000 for millisecond-based date APIs.
     */
    private long day;
    private List<EventBean> events;

    public long getDay() {
        return day;
    }

    public List<EventBean> getEvents() {
        return events;
    }

    /**
     * One event of the day; desc holds the time text and then the description.
     */
    public static class EventBean {
        private String name;
        private String icon;
        private String url;
        /**
         * Index 0 is the time text and later entries the description; the list can be null or
         * shorter, so check its size before reading index 1.
         */
        private List<String> desc;

        public String getName() {
            return name;
        }

        public String getIcon() {
            return icon;
        }

        public String getUrl() {
            return url;
        }

        public List<String> getDesc() {
            return desc;
        }
    }
}
