/*
 * Names the four time sections, newest first, and ties each one to the string resource for its
 * header. getTextResId hands that id to whoever builds the header row.
 */
package com.prirarix.baselib.util;

import com.prirarix.baselib.R;

/**
 * Time sections of the notice list, each with the text of its header row.
 */
public class TimeUtils {

    public enum TimeSortedType {
        TODAY(R.string.time_today),
        YESTERDAY(R.string.time_yesterday),
        WEEK(R.string.time_within_week),
        EARLIER(R.string.time_earlier);

        private final int textResId;

        TimeSortedType(int textResId) {
            this.textResId = textResId;
        }

        public int getTextResId() {
            return textResId;
        }
    }
}
