/*
 * Lists every ReminderTime choice so the user can pick how early a calendar reminder fires.
 * onCreate builds one row per enum constant, in declaration order, each holding its label and a
 * ReminderConfirmListener bound to that constant. The rows go to a SubscriptionAdapter with
 * key-to-view mappings for the single row layout. Back and the left title button both set
 * RESULT_CANCELED, which AddAgendaActivity treats as keeping its current choice. ReminderTime
 * pairs each label with an offset in minutes, -1 standing for no reminder.
 */
package com.prirarix.whistle.module.notice.view;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.prirarix.whistle.R;
import com.prirarix.whistle.common.app.SwipeBackActivity;
import com.prirarix.whistle.common.utils.WhistleUtils;
import com.prirarix.whistle.common.utils.imageloader.ImageLoaderUtils;

import app.notice.listener.ReminderConfirmListener;
import app.notice.ui.SubscriptionAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@SuppressLint("UseSparseArrays")
public class AgendaRemindTimeActivity extends SwipeBackActivity {
    public static final int DEFAULT_VALUE = 0;

    /**
     * keys and toIds are parallel arrays: "time" and "click" both target tv_item_agenda, so the
     * label and the listener land on one view.
     */
    public String[] keys = new String[]{"time", "click"};
    public int[] toIds = new int[]{R.id.tv_item_agenda, R.id.tv_item_agenda};
    public int[] layoutIds = new int[]{R.layout.item_list_agenda_remind_time};
    public List<Map<String, Object>> items = new ArrayList<Map<String, Object>>();

    @Override
    public void onBackPressed() {
        setResult(RESULT_CANCELED);
        super.onBackPressed();
    }

    @Override
    public View createLeftView() {
        final View view = generateDefaultLeftView();
        view.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                setResult(RESULT_CANCELED);
                finish();
            }
        });
        return view;
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setIphoneTitle("事件提醒");
        setContentView(R.layout.activity_agenda_remind_time);

        ListView list = (ListView) findViewById(R.id.lv_agenda_list);
        WhistleUtils.addFooterSpacer(list, this);

        Map<String, Object> item;
        ReminderTime[] times = ReminderTime.values();
        int len = times.length;
        // Rows follow the enum's declaration order, so NONE is first and WEEK_1 last.
        for (int i = 0; i < len; i++) {
            ReminderTime time = times[i];
            item = new HashMap<String, Object>();
            item.put(keys[0], time.showText);
            item.put(keys[1], new ReminderConfirmListener(this, time));
            items.add(item);
        }

        // Both maps are keyed by the single layout id, telling the adapter which keys feed which
        // view ids for that layout.
        HashMap<Integer, String[]> ids = new HashMap<Integer, String[]>();
        ids.put(layoutIds[0], keys);
        HashMap<Integer, int[]> bind = new HashMap<Integer, int[]>();
        bind.put(layoutIds[0], toIds);

        SubscriptionAdapter adapter = new SubscriptionAdapter(this, items, layoutIds,
                ids, bind, ImageLoaderUtils.talkPicOptions);
        list.setAdapter(adapter);
    }

    public enum ReminderTime {
        NONE("无", -1),
        ZERO("事件发生时", 0),
        MINS_5("5分钟前", 5),
        MINS_10("10分钟前", 10),
        MINS_30("30分钟前", 30),
        HOURS_1("1小时前", 60),
        /**
         * Offsets are minutes, e.g. DAYS_1 is 60 * 24 = 1440 and WEEK_1 is 60 * 24 * 7 = 10080;
         * AddAgendaActivity converts them to milliseconds.
         */
        HOURS_2("2小时前", 60 * 2),
        DAYS_1("1天前", 60 * 24),
        DAYS_2("2天前", 60 * 24 * 2),
        WEEK_1("1周前", 60 * 24 * 7);

        public String showText;
        public int time;

        ReminderTime(String showText, int time) {
            this.showText = showText;
            this.time = time;
        }

        /**
         * Linear search by minutes. All ten values are distinct, so at most one constant matches;
         * an unknown value such as 15 returns NONE.
         */
        public static ReminderTime getInstance(int time) {
            ReminderTime[] times = ReminderTime.values();
            int len = times.length;
            for (int i = 0; i < len; i++) {
                if (times[i].time == time) {
                    return times[i];
                }
            }
            return NONE;
        }
    }

}
