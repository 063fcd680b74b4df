/*
 * Turns a notice into an event in the device calendar. onCreate can parse a notice from JSON in
 * the intent to prefill the title, location, a one-hour time range and a share URL. The user edits
 * these, picks times with a TimeSelector and picks a reminder offset in AgendaRemindTimeActivity,
 * which reports back through onActivityResult. The add button asks for calendar permissions and
 * then runs saveAgenda. saveAgenda validates the times, finds or creates a calendar, inserts the
 * event and, when an offset is set, a reminder row. A local broadcast receiver, registered in
 * onCreate and removed in onDestroy, closes the screen when the matching notice is canceled.
 */
package com.prirarix.whistle.module.notice.view;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.CalendarContract;
import android.provider.CalendarContract.Calendars;
import android.provider.CalendarContract.Events;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.Gson;
import com.prirarix.baselib.permission.PermissionActivity;
import com.prirarix.baselib.widget.timeselector.TimeSelector;
import com.prirarix.whistle.R;
import com.prirarix.whistle.common.app.SwipeBackActivity;
import com.prirarix.whistle.common.entity.NoticeBean;
import com.prirarix.whistle.common.entity.NoticeContentBean;
import com.prirarix.whistle.common.utils.WhistleUtils;
import com.prirarix.whistle.module.notice.view.AgendaRemindTimeActivity.ReminderTime;

import app.notice.listener.AgendaTextWatcher;
import app.util2.LocalBroadcastUtils;
import app.widget.BottomToast;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

public class AddAgendaActivity extends SwipeBackActivity implements View.OnClickListener {
    public EditText titleEdit;
    public EditText locationEdit;
    public TextView startTimeText;
    public TextView endTimeText;
    public TextView remindTimeText;
    public TextView urlText;
    public View rightView;

    public String title;
    public String location;
    public String startTime;
    public String endTime;

    public String msgId;

    /**
     * Defaults to a 60-minute reminder; only a RESULT_OK reply from the reminder picker changes
     * it.
     */
    public ReminderTime remindTime = ReminderTime.HOURS_1;

    /**
     * Used both to format the prefilled times and to parse the view text in saveAgenda, so any
     * text the time selector writes must follow this pattern to be parsed.
     */
    public SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault());

    @Override
    public int getAnimType() {
        return 1;
    }

    @Override
    public View createLeftView() {
        return generateTextLeftView(R.string.cancel);
    }

    @Override
    public View createRightView() {
        rightView = generateTextRightView(R.string.add);
        rightView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reading and writing the calendar need READ_CALENDAR and WRITE_CALENDAR at runtime;
                // any exception while saving ends in a failure toast and not a crash.
                requestPermission(new String[]{Manifest.permission.WRITE_CALENDAR, Manifest.permission.READ_CALENDAR},
                        new PermissionActivity.PermissionCallback() {
                            @Override
                            public void onDenied(Context context, List<String> permissions) {
                                super.onDenied(context, permissions);
                            }

                            @Override
                            public void onGranted() {
                                try {
                                    // The activity is passed in explicitly because saveAgenda is
                                    // static and reads everything from the views.
                                    saveAgenda(AddAgendaActivity.this);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    BottomToast.prepare(getResources().getString(R.string.add_agenda_failed), 0).show();
                                }
                            }
                        });
            }
        });
        return rightView;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setIphoneTitle(R.string.core_new_event);
        setContentView(R.layout.activity_add_agenda);
        // The notice is optional; without it, or when the JSON yields no bean or content, the
        // fields stay null and the views start empty.
        String noticeData = getIntent().getStringExtra("INTENT_MSG_CONTENT");
        if (!TextUtils.isEmpty(noticeData)) {
            Gson gson = WhistleUtils.gson;
            NoticeBean bean = gson.fromJson(noticeData, NoticeBean.class);
            if (bean != null) {
                title = bean.getTitle();
                // msgId holds a share URL built from the notice id, not the raw id; it fills the
                // url view and later becomes the event description.
                msgId = WhistleUtils.buildNoticeShareUrl(bean.getMsg_id());
                NoticeContentBean content = gson.fromJson(bean.getMsg_content(), NoticeContentBean.class);
                if (content != null) {
                    location = content.getLocation();
                    long time = content.getTime();
                    // A missing or non-positive time falls back to now, so the prefilled start is
                    // the current minute.
                    if (time <= 0) {
                        time = System.currentTimeMillis();
                    }
                    startTime = dateFormat.format(new Date(time));
                    // End is one hour after start; 3600 * 1000 = 3,600,000 fits in an int before
                    // it is added to the long time.
                    endTime = dateFormat.format(new Date(time + 3600 * 1000));
                }
            }
        }

        titleEdit = (EditText) findViewById(R.id.et_agenda_title);
        locationEdit = (EditText) findViewById(R.id.et_agenda_location);
        startTimeText = (TextView) findViewById(R.id.et_agenda_start_time);
        endTimeText = (TextView) findViewById(R.id.tv_agenda_end_time);
        remindTimeText = (TextView) findViewById(R.id.tv_agenda_remind_time);
        urlText = (TextView) findViewById(R.id.et_agenda_url);

        titleEdit.setText(title);
        locationEdit.setText(location);
        startTimeText.setText(startTime);
        endTimeText.setText(endTime);
        urlText.setText(msgId);

        startTimeText.setOnClickListener(this);
        endTimeText.setOnClickListener(this);
        findViewById(R.id.rl_agenda_remind).setOnClickListener(this);

        remindTimeText.setText(remindTime.showText);

        AgendaTextWatcher watcher = new AgendaTextWatcher(this);
        titleEdit.addTextChangedListener(watcher);
        locationEdit.addTextChangedListener(watcher);

        // Unregistered in onDestroy, so the receiver lives exactly as long as this activity.
        LocalBroadcastUtils.registerActions(cancelReceiver, "com.prirarix.whistle.action_notice_is_canceled");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LocalBroadcastUtils.unregisterReceiver2(cancelReceiver);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only RESULT_OK with request code 1 updates the reminder; a canceled picker keeps the
        // previous choice.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 1:
                    // A missing extra gives -1, which matches NONE; any other unknown value also
                    // falls back to NONE through getInstance.
                    remindTime = ReminderTime.getInstance(data.getIntExtra("time", -1));
                    remindTimeText.setText(remindTime.showText);
                    break;
                default:
                    break;
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.et_agenda_start_time) {
            showTimePicker((TextView) v, R.string.time_selector_title_add_start_time);
        } else if (id == R.id.tv_agenda_end_time) {
            showTimePicker((TextView) v, R.string.time_selector_title_add_over_time);
        } else if (id == R.id.rl_agenda_remind) {
            // Request code 1 is the one onActivityResult checks for.
            startActivityForResult(new Intent(this, AgendaRemindTimeActivity.class), 1);
        }
    }

    public final void showTimePicker(final TextView target, int title) {
        // The selected time text is written straight into the tapped view, and cancel leaves it
        // unchanged.
        TimeSelector selector = new TimeSelector(this,
                0,
                getResources().getString(title),
                new TimeSelector.ResultHandler() {
                    @Override
                    public void handle(String time) {
                        target.setText(time);
                    }

                    @Override
                    public void cancel() { }
                });
        selector.show();
    }

    /**
     * Reads title, location, url and times from the views at save time, so user edits win over the
     * values prefilled in onCreate.
     */
    public static void saveAgenda(AddAgendaActivity that) {
        long start = 0;
        long end = 0;
        // Both times are parsed in one try block, so if start fails, end is never parsed and both
        // stay 0. That zero start then fails the past-time checks below; if only end fails, end 0
        // is less than start and the end-before-start toast appears.
        try {
            start = that.dateFormat.parse(that.startTimeText.getText().toString()).getTime();
            end = that.dateFormat.parse(that.endTimeText.getText().toString()).getTime();
        } catch (ParseException e) {
            e.printStackTrace();
        }

        // Equal start and end are accepted; only an end strictly before start is rejected.
        if (end < start) {
            BottomToast.prepare(that.getString(R.string.end_time_before_start), 0).show();
            return;
        }

        long notice;

        // notice is when the alert fires: start minus the offset in minutes, so 10:00 with HOURS_1
        // (60) gives 09:00. The product is int arithmetic; WEEK_1 (10080) gives 604,800,000 ms,
        // which is within int range.
        if (that.remindTime != ReminderTime.NONE) {
            notice = start - that.remindTime.time * 60 * 1000;
        } else {
            notice = start;
        }

        // With no reminder, notice equals start, so this check only replaces the generic past-time
        // message with one about the start time.
        if (that.remindTime == ReminderTime.NONE && start < System.currentTimeMillis()) {
            BottomToast.prepare(that.getString(R.string.agenda_start_notice_time_before_now), 0).show();
            return;
        }

        // With a reminder, the alert time must not have passed, so a ZERO reminder allows any
        // start that is not in the past, while HOURS_1 needs a start at least an hour away.
        if (notice < System.currentTimeMillis()) {
            BottomToast.prepare(that.getString(R.string.notice_time_before_now), 0).show();
            return;
        }

        String calId = "";
        Cursor cursor = that.getContentResolver().query(Uri.parse("content://com.android.calendar/calendars"),
                null, null, null, null);
        // The first row of the calendars provider is used. When there is none, a calendar is
        // inserted as a sync adapter, and its id is used for the event below.
        if (cursor.getCount() > 0) {
            cursor.moveToFirst();
            // The id is kept as a string and stored unchanged in the event's CALENDAR_ID.
            calId = cursor.getString(cursor.getColumnIndex(Calendars._ID));
        } else {
            // The new calendar uses the device's default time zone and owner access, so events can
            // be written to it right away.
            TimeZone timeZone = TimeZone.getDefault();
            ContentValues value = new ContentValues();
            value.put(CalendarContract.Calendars.NAME, "yy");
            value.put(CalendarContract.Calendars.ACCOUNT_NAME, "mygmailaddress@gmail.com");
            value.put(CalendarContract.Calendars.ACCOUNT_TYPE, "com.android.exchange");
            value.put(CalendarContract.Calendars.CALENDAR_DISPLAY_NAME, "mytt");
            value.put(CalendarContract.Calendars.VISIBLE, 1);
            value.put(CalendarContract.Calendars.CALENDAR_COLOR, -9206951);
            value.put(CalendarContract.Calendars.CALENDAR_ACCESS_LEVEL, CalendarContract.Calendars.CAL_ACCESS_OWNER);
            value.put(CalendarContract.Calendars.SYNC_EVENTS, 1);
            value.put(CalendarContract.Calendars.CALENDAR_TIME_ZONE, timeZone.getID());
            value.put(CalendarContract.Calendars.OWNER_ACCOUNT, "mygmailaddress@gmail.com");
            value.put(CalendarContract.Calendars.CAN_ORGANIZER_RESPOND, 0);
            Uri calendarUri = CalendarContract.Calendars.CONTENT_URI;
            // The calendar provider accepts inserts into Calendars only through the sync-adapter
            // form of the URI, which must carry the same account name and type as the inserted
            // values.
            calendarUri = calendarUri.buildUpon()
                    .appendQueryParameter(android.provider.CalendarContract.CALLER_IS_SYNCADAPTER, "true")
                    .appendQueryParameter(CalendarContract.Calendars.ACCOUNT_NAME, "mygmailaddress@gmail.com")
                    .appendQueryParameter(CalendarContract.Calendars.ACCOUNT_TYPE, "com.android.exchange")
                    .build();
            // The new calendar's id is the last path segment of the returned URI.
            calId = that.getContentResolver().insert(calendarUri, value).getLastPathSegment();
        }

        ContentValues event = new ContentValues();
        event.put(Events.TITLE, that.titleEdit.getText().toString());
        event.put(Events.DESCRIPTION, that.urlText.getText().toString());
        event.put(Events.CALENDAR_ID, calId);
        System.out.println("calId: " + calId);
        event.put(Events.EVENT_LOCATION, that.locationEdit.getText().toString());
        event.put(Events.DTSTART, start);//放入该事件的开始时间（从1970年1月1日开始计算的毫秒数）
        event.put(Events.DTEND, end);//放入该事件的结束时间
        event.put(Events.HAS_ALARM, that.remindTime == ReminderTime.NONE ? false : true);//1表示有警报，而0表示没有
        // The calendar provider requires a time zone for timed events; the device default matches
        // the zone that dateFormat used to parse start and end.
        event.put(Events.EVENT_TIMEZONE, TimeZone.getDefault().getID().toString());

        // The last path segment of the returned URI is the event id that the reminder row below
        // links to.
        Uri insert = that.getContentResolver().insert(Uri.parse("content://com.android.calendar/events"), event);

        // A reminder row is added only when an offset was chosen, and it uses the same minutes
        // that moved notice earlier, so the alert matches the checked time.
        if (that.remindTime != ReminderTime.NONE) {
            long id = Long.parseLong(insert.getLastPathSegment());
            ContentValues eventReminder = new ContentValues();
            eventReminder.put(CalendarContract.Reminders.MINUTES, that.remindTime.time);
            eventReminder.put(CalendarContract.Reminders.EVENT_ID, id);//将事件和提醒联系起来，即加一个提醒到该事件
            eventReminder.put(CalendarContract.Reminders.METHOD, CalendarContract.Reminders.METHOD_ALERT);
            that.getContentResolver().insert(Uri.parse("content://com.android.calendar/reminders"), eventReminder);//插入新的提醒
        }

        BottomToast.prepare(that.getString(R.string.add_agenda_success), 0).show();
        that.finish();
    }

    /**
     * Closes this screen when the broadcast's msg_id equals the msg_id extra of the launching
     * intent; that is the raw extra, not the share URL held in the msgId field.
     */
    public BroadcastReceiver cancelReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("com.prirarix.whistle.action_notice_is_canceled")) {
                String msgId = getIntent().getStringExtra("msg_id");
                if (intent.getStringExtra("msg_id").equals(msgId)) {
                    finish();
                }
            }
        }
    };
}
