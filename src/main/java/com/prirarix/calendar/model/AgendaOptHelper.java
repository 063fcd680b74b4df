/*
 * Copies the custom type names from CalendarTypeManager, in list order, into a String array for
 * callers that need one.
 */
package com.prirarix.calendar.model;

import android.content.Context;

import java.util.List;

public class AgendaOptHelper {

    public static String[] getTypeText(Context ctx) {
        List<String> stringList = CalendarTypeManager.getInstance(ctx).getCustomNameList();
        return stringList.toArray(new String[stringList.size()]);
    }
}
