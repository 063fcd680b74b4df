/*
 * Carries a title-bar configuration: a template type flag and a map of TitleInfoBean entries, each
 * holding display words and an image reference. The getters return the stored values as set, with
 * no defaults applied.
 */
package com.prirarix.whistle.common.entity;

import java.util.Map;

/**
 * <p>
 * 自定义TitleBar
 * </p>
 */
public class CustomTitleBarBean {

    public static final String TEMPLATE_TYPE_DEF = "default";  //默认模板
    public static final String TEMPLATE_TYPE_LOGO = "schoollogo"; //学校LOGO模板
    public static final String TEMPLATE_TYPE_CUSTOM = "customer";  //客户自定义模版

    /**
     * Compared against the TEMPLATE_TYPE constants above; the setter accepts any string.
     */
    private String school_top_flag; //模板类型
    /**
     * The getter hands back this same map reference, so changes made through it alter this bean.
     */
    private Map<String, TitleInfoBean> school_top_url; //titlebar配置信息

    public String getSchool_top_flag() {
        return school_top_flag;
    }

    public Map<String, TitleInfoBean> getSchool_top_url() {
        return school_top_url;
    }

    public void setSchool_top_flag(String school_top_flag) {
        this.school_top_flag = school_top_flag;
    }

    public void setSchool_top_url(Map<String, TitleInfoBean> school_top_url) {
        this.school_top_url = school_top_url;
    }

    public static class TitleInfoBean {
        private String words;
        private String img;

        public String getImg() {
            return img;
        }

        public String getWords() {
            return words;
        }

        public void setImg(String img) {
            this.img = img;
        }

        public void setWords(String words) {
            this.words = words;
        }
    }
}
