/*
 * Binds three switches in the settings layout to stored booleans and opens the calendar type
 * screen from a row. bindSwitch reads each key with its default to set the switch's first state,
 * then writes the key and posts an event on every toggle. There is no separate save step, because
 * each toggle is written at once.
 */
package com.prirarix.calendar.view;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.Switch;

import com.prirarix.baselib.view.TitleBarActivity;
import com.prirarix.calendar.R;

import app.database.LocalPrefs;
import app.notice.util.CommonUtils;

/**
 * Calendar display settings: week starts on Sunday or Monday, lunar dates, and whether the phone
 * calendar's own events are shown. Each change is saved and this screen is posted on the event
 * bus, so the calendar list applies it.
 */
public class CalendarSettingActivity extends TitleBarActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_calendar_setting);
        setIphoneTitle(R.string.calendar_setting);
        // The defaults apply only until the key is first written: Sunday start and lunar dates are
        // on, and phone-calendar events are off.
        bindSwitch(R.id.switch_week_begin_with_sunday, "sp_key_week_begin_with_sunday", true);
        bindSwitch(R.id.switch_show_chinese_calendar, "sp_key_show_chinese_calendar", true);
        bindSwitch(R.id.switch_read_system_agenda, "sp_key_allow_read_system_agenda", false);
        findViewById(R.id.tv_calendar_type_setting).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(CalendarSettingActivity.this, CalendarTypeSettingActivity.class));
            }
        });
    }

    @Override
    public View createLeftView() {
        return generateDefaultLeftView();
    }

    public final void bindSwitch(int id, final String key, boolean defValue) {
        Switch settingSwitch = (Switch) findViewById(id);
        // setChecked runs before the listener is attached, so loading the stored value neither
        // writes it back nor posts an event.
        settingSwitch.setChecked(LocalPrefs.getLocalBoolean(this, key, defValue));
        settingSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // The key is captured per switch, so each listener writes only its own preference.
                LocalPrefs.putLocalBoolean(CalendarSettingActivity.this, key, isChecked);
                CommonUtils.postEvent(CalendarSettingActivity.this);
            }
        });
    }
}
