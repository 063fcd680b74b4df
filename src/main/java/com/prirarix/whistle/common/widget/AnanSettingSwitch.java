/*
 * Lets layouts name this class for a setting row. Both constructors only pass their arguments on
 * to SettingSwitch, so it behaves exactly the same.
 */
package com.prirarix.whistle.common.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.prirarix.baselib.widget.SettingSwitch;

/**
 * Setting row switch of the app screens; the same view as SettingSwitch.
 */
public class AnanSettingSwitch extends SettingSwitch {

    public AnanSettingSwitch(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AnanSettingSwitch(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
