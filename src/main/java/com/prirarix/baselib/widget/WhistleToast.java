/*
 * Adds no behaviour of its own; the constructor only passes the context on to BottomToast.
 */
package com.prirarix.baselib.widget;

import android.content.Context;

import app.widget.BottomToast;

/**
 * The app's toast; the same shared bottom toast as BottomToast.
 */
public class WhistleToast extends BottomToast {

    public WhistleToast(Context context) {
        super(context);
    }
}
