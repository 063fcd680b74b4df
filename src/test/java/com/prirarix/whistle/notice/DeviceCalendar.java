/*
 * Serves the calendar content URIs for code that writes calendar entries under Robolectric. Rows
 * are kept in three static lists shared by every instance and chosen by the URI's first path
 * segment. Tests read the lists directly and call clear between runs.
 */
package com.prirarix.whistle.notice;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

import java.util.ArrayList;
import java.util.List;

/**
 * The phone's calendar (content://com.android.calendar), which Robolectric lacks: keeps the rows
 * inserted into calendars, events and reminders; a query of calendars lists their ids.
 */
public class DeviceCalendar extends ContentProvider {
    public static final List<ContentValues> calendars = new ArrayList<>();
    public static final List<ContentValues> events = new ArrayList<>();
    public static final List<ContentValues> reminders = new ArrayList<>();

    public static void clear() {
        calendars.clear();
        events.clear();
        reminders.clear();
    }

    public List<ContentValues> table(Uri uri) {
        String name = uri.getPathSegments().get(0);
        // Any first segment other than calendars or events, reminders included, goes to the
        // reminders list.
        return "calendars".equals(name) ? calendars : "events".equals(name) ? events : reminders;
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        // Projection and selection are ignored, and each row holds only an _id numbered from 1 up
        // to the table size. Two stored calendars, for example, give ids 1 and 2.
        MatrixCursor cursor = new MatrixCursor(new String[]{"_id"});
        for (int i = 0; i < table(uri).size(); i++) {
            cursor.addRow(new Object[]{String.valueOf(i + 1)});
        }
        return cursor;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        List<ContentValues> table = table(uri);
        table.add(values);
        // The returned URI ends with the new row's 1-based position, matching the ids that query
        // gives out, and any query string is dropped. The third insert into events, for example,
        // returns a URI ending in events/3.
        return Uri.withAppendedPath(uri.buildUpon().clearQuery().build(), String.valueOf(table.size()));
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
