// Stand-in for the Tencent X5 SDK log helper (TbsLog); not the vendor's code.
package com.tencent.smtt.utils;

import android.util.Log;

public class TbsLog {

    public static void i(String tag, String msg) {
        Log.i(tag, msg);
    }
}
