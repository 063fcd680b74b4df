/*
 * Defines the local calendar_list table in calendar.db at schema version 3 and upgrades older
 * files in place. onCreate builds the full version 3 table in one statement, while onUpgrade adds
 * the missing columns to older files.
 */
package com.prirarix.calendar.model;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import app.notice.util.AppLogger;

public class CalendarDBHelper extends BaseDBHelper {
    public static CalendarDBHelper helper;
    public static final String TAG = CalendarDBHelper.class.getSimpleName();

    public CalendarDBHelper(Context context) {
        super(context, "calendar.db", null, 3);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // This column set must match what onUpgrade produces for older files, so a new column has
        // to be added here and in a new upgrade step, together with a higher version in the
        // constructor.
        db.execSQL("create table calendar_list(id integer primary key autoincrement, " +
                "title text, location text, full_day boolean, start_time long, end_time long, repeat integer default 0, " +
                "repeat_end_time long default 0, remind integer default 0, custom_remind long, type integer default 0, remark text, " +
                "del_days text default '[]', is_select_start_time boolean default 1, is_select_end_time boolean default 1, " +
                "agenda_type integer default 0, state integer default 0, todo_finish_time long default 0, importance integer default 0 )");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Version 1 gets the columns added in version 2; any database below version 3 also gets
        // the importance column.
        if (oldVersion == 1) {
            db.execSQL("alter table calendar_list add column agenda_type integer default 0");
            db.execSQL("alter table calendar_list add column state integer default 0");
            db.execSQL("alter table calendar_list add column todo_finish_time long default 0");
            db.execSQL("alter table calendar_list add column custom_remind long");
            db.execSQL("alter table calendar_list add column is_select_start_time boolean");
            db.execSQL("alter table calendar_list add column is_select_end_time boolean");
            // The two is_select columns were added without defaults, so existing rows would hold
            // null; this backfills them with 1 and sets agenda_type to 0 for every old row.
            db.execSQL("update calendar_list set agenda_type = 0, is_select_start_time = 1, is_select_end_time = 1");
            AppLogger.debug(TAG, "update from 1");
        }
        // The checks are separate ifs rather than else-if, so a version 1 file runs both blocks in
        // order and ends with the same columns as a freshly created one.
        if (oldVersion < 3) {
            db.execSQL("alter table calendar_list add column importance integer default 0");
            AppLogger.debug(TAG, "update to 3");
        }
    }
}
