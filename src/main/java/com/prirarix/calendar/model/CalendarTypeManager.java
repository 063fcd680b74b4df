/*
 * Supplies the colors and names of calendar types: fixed defaults built in a static block, plus
 * custom lists read from LocalPrefs. Each getter reads the stored list again, writes it into the
 * static field and falls back to the default list when nothing is stored. One instance, created by
 * getInstance, keeps the first caller's context.
 */
package com.prirarix.calendar.model;

import android.annotation.SuppressLint;
import android.content.Context;

import app.database.LocalPrefs;

import java.util.ArrayList;
import java.util.List;

public class CalendarTypeManager {
    public static List<String> allTypeColorList;    //色彩列表包括默认的四个 再加其余十一个 颜色
    public static List<String> defaultColorList;//默认4个颜色的 列表
    public static List<String> defaultNameList;// 默认4个名字的 列表
    public static List<String> customColorList = new ArrayList<>(); //自定义颜色的 列表
    public static List<String> customNameList = new ArrayList<>();  //自定义名字的 列表
    public Context mContext;


    /**
     * The single instance keeps the context of the first caller for as long as the class is
     * loaded.
     */
    @SuppressLint("StaticFieldLeak")
    public static  CalendarTypeManager manager;





    public CalendarTypeManager(Context mContext) {
        this.mContext = mContext;
    }



    public static CalendarTypeManager getInstance(Context mContext) {
        if (manager == null) {
            manager = new CalendarTypeManager(mContext);
        }
        return manager;
    }





    public List<String> getCustomColorList() {
        // When nothing is stored, the field and the return value are the defaultColorList object
        // itself, so a caller that changes the returned list also changes the defaults.
        customColorList = LocalPrefs.getLocalList(mContext, "sp_key_custom_color_list", null);
        if (customColorList == null) {
            customColorList = defaultColorList;
        }
        return customColorList;
    }

    public List<String> getCustomNameList() {
        // Falls back to defaultNameList the same way, so changes to the returned list then reach
        // the default names.
        customNameList = LocalPrefs.getLocalList(mContext, "sp_key_custom_name_list", null);
        if (customNameList == null) {
            customNameList = defaultNameList;
        }
        return customNameList;
    }

    static {
        // All four default types share one color, and they come first, so the first four entries
        // of allTypeColorList are these defaults.
        defaultColorList = new ArrayList<>();
        defaultColorList.add("#50c870");
        defaultColorList.add("#50c870");
        defaultColorList.add("#50c870");
        defaultColorList.add("#50c870");

        allTypeColorList = new ArrayList<>();
        allTypeColorList.addAll(defaultColorList);
        allTypeColorList.add("#ff5896ff");
        allTypeColorList.add("#ff6363");
        allTypeColorList.add("#ffc458");
        allTypeColorList.add("#7874ff");
        allTypeColorList.add("#b49bff");
        allTypeColorList.add("#85dcff");
        allTypeColorList.add("#7788c7");
        allTypeColorList.add("#ff7e58");
        allTypeColorList.add("#65d4cf");
        allTypeColorList.add("#cd72e0");
        allTypeColorList.add("#ffadd4");


        // Four names, in the same order and number as the four default colors above.
        defaultNameList = new ArrayList<>();
        defaultNameList.add("系统日历");
        defaultNameList.add("个人日历");
        defaultNameList.add("应用日程");
        defaultNameList.add("生日日程");
    }
}
