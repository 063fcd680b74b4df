/*
 * Holds a school search result as a list of SchoolItemInfo entries. Each entry carries a name,
 * domain, school number, pinyin fields and map coordinates, with x read as longitude and y as
 * latitude. isAround measures the distance from a given point and decides whether the school
 * counts as nearby. compareTo orders entries by pinyin.
 */
package com.prirarix.whistle.common.entity;

import android.text.InputFilter;

import app.notice.util.AppLogger;
import app.notice.util.CommonUtils;

import java.io.Serializable;
import java.util.List;

/**
 * <p>
 * 查询学校列表实体
 * </p>
 */
public class GetSchoolListResultBean implements Serializable {
    private List<SchoolItemInfo> items;

    public List<SchoolItemInfo> getItems() {
        return items;
    }

    public void setItems(List<SchoolItemInfo> items) {
        this.items = items;
    }

    public static class SchoolItemInfo implements Serializable, Comparable<SchoolItemInfo> {
        private double distance;
        private double offset_map_y;
        private double offset_map_x;
        private String domain;
        private String name;
        private String school_num;
        private String search_pinyin;
        private String pinyin;

        public double getDistance() {
            return distance;
        }

        public String getDomain() {
            return domain;
        }

        public String getName() {
            return name;
        }

        public double getOffset_map_x() {
            return offset_map_x;
        }

        public double getOffset_map_y() {
            return offset_map_y;
        }

        public String getPinyin() {
            return pinyin;
        }

        /**
         * Falls back to "0" when no number was set; getSearch_pinyin below falls back to an empty
         * string in the same way.
         */
        public String getSchool_num() {
            return school_num == null ? "0" : school_num;
        }

        public String getSearch_pinyin() {
            return search_pinyin == null ? "" : search_pinyin;
        }

        /**
         * 本地位置获取当前学校和学校的距离，如果距离不超过5km，则判定为周边位置.
         *
         * @param localLongitude 本地经度
         * @param localLatitude  本地纬度
         * @return true表示距离不超过5km，false表示超过5km
         */
        public boolean isAround(double localLongitude, double localLatitude) {
            // The radius is in meters, so the computed distance is in meters too.
            final double EARTH_RADIUS = 6378137.0;
            double schoolLongitude = this.offset_map_x;
            double schoolLatitude = this.offset_map_y;
            InputFilter inputFilter = CommonUtils.inputFilter;

            double localLatitudeRadian = localLatitude * Math.PI / 180.0;
            double schoolLatitudeRadian = schoolLatitude * Math.PI / 180.0;
            double a = localLatitudeRadian - schoolLatitudeRadian;
            double b = (localLongitude - schoolLongitude) * Math.PI / 180.0;
            // Haversine form, where r is the squared half-chord. Example: same longitude with
            // latitudes 0.045 degrees apart gives a = 7.854e-4 rad, r about 1.542e-7 and c about
            // 7.854e-4, for a distance of about 5009 m and a result of false. Identical points
            // give 0 m and true.
            double r = Math.cos(schoolLatitudeRadian) * Math.cos(localLatitudeRadian)
                    * Math.sin(b / 2) * Math.sin(b / 2)
                    + Math.sin(a / 2) * Math.sin(a / 2);
            double c = 2 * Math.asin(Math.sqrt(r));
            // Overwrites the stored distance on every call, so getDistance afterwards returns this
            // value.
            distance = c * EARTH_RADIUS;
            AppLogger.debug("SelectSchoolActivity", "school name is " + this.getName() + " and the distance is " + distance);
            // The limit is inclusive: exactly 5000 m counts as nearby.
            if (distance <= 5000) {
                return true;
            }
            return false;
        }

        public void setDomain(String domain) {
            this.domain = domain;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setOffset_map_x(double offset_map_x) {
            this.offset_map_x = offset_map_x;
        }

        public void setOffset_map_y(double offset_map_y) {
            this.offset_map_y = offset_map_y;
        }

        public void setPinyin(String pinyin) {
            this.pinyin = pinyin;
        }

        public void setSchool_num(String school_num) {
            this.school_num = school_num;
        }

        public void setSearch_pinyin(String search_pinyin) {
            this.search_pinyin = search_pinyin;
        }

        @Override
        public int compareTo(SchoolItemInfo another) {
            // Both pinyin values must be non-null. The order is String.compareTo, so uppercase
            // letters sort before lowercase ones.
            return this.pinyin.compareTo(another.pinyin);
        }
    }
}
