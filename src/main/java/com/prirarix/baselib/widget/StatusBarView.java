/*
 * A plain View with no drawing or logic of its own; TAG holds the class's simple name.
 */
package com.prirarix.baselib.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * 状态栏颜色
 *
 */
public class StatusBarView extends View {
    public static final String TAG = StatusBarView.class.getSimpleName();
    public StatusBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
