/*
 * Stands in for the phone's calendar provider under CalendarContract's authority. Tests add event
 * instances to a list, and every query builds a cursor from the instances that overlap the time
 * range taken from the URI path. Writes are accepted and ignored, since the app only needs to
 * read.
 */
package com.prirarix.whistle.calendar;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.CalendarContract;

import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.List;

/**
 * The phone's own calendar (CalendarContract's provider) for the tests: answers instance queries
 * ("instances/when/<begin>/<end>") from the events added here.
 */
public class PhoneCalendar extends ContentProvider {
    /**
     * Each row holds the eight cursor columns, in the order query declares them.
     */
    public final List<Object[]> events = new ArrayList<>();

    public static PhoneCalendar install() {
        // Creates the provider and registers it for the calendar authority, so content resolver
        // queries to it reach this object.
        return Robolectric.setupContentProvider(PhoneCalendar.class, CalendarContract.AUTHORITY);
    }

    /** An event instance: _id, event_id, title, begin, end, allDay, description, eventLocation. */
    public void add(long eventId, String title, long begin, long end, String location) {
        // _id and event_id are both the event id; allDay is 0 and the description is empty.
        events.add(new Object[]{eventId, eventId, title, begin, end, 0, "", location});
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        List<String> path = uri.getPathSegments();
        // Path segments are instances, when, begin, end, so begin and end are at indexes 2 and 3
        // in milliseconds.
        long begin = Long.parseLong(path.get(2));
        long end = Long.parseLong(path.get(3));
        MatrixCursor cursor = new MatrixCursor(new String[]{"_id", "event_id", "title", "begin", "end", "allDay", "description", "eventLocation"});
        for (Object[] event : events) {
            // Overlap test: starts before the range ends and ends at or after it begins. An event
            // ending exactly at begin is still kept.
            if ((long) event[3] < end && (long) event[4] >= begin) {
                cursor.addRow(event);
            }
        }
        return cursor;
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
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
