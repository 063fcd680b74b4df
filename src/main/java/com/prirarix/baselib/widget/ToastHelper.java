/*
 * Each call passes the text with Toast.LENGTH_SHORT to BottomToast.prepare and shows the result at
 * once.
 */
package com.prirarix.baselib.widget;

import android.widget.Toast;

import app.widget.BottomToast;

/**
 * Shows short messages in the shared bottom toast.
 */
public class ToastHelper {

    public static void show(String text) {
        BottomToast.prepare(text, Toast.LENGTH_SHORT).show();
    }
}
