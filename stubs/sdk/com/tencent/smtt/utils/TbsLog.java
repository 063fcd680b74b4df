// Stand-in for the Tencent X5 SDK's log (com.tencent.smtt.utils.TbsLog); not the vendor's code.
// Writes to the system log.
package com.tencent.smtt.utils;

import android.util.Log;

public class TbsLog {

    public static void i(String tag, String msg) {
        Log.i(tag, msg);
    }
}
