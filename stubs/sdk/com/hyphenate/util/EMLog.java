// Stand-in for the Easemob (Hyphenate) chat SDK log helper (EMLog); not the vendor's code.
package com.hyphenate.util;

import android.util.Log;

public class EMLog {

    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }
}
