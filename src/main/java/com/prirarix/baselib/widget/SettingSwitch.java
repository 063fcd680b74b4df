/*
 * Wraps a PortedSwitch plus an extra on-state icon in a RelativeLayout. A click on the switch
 * toggles it with animation. Its checked callback first notifies the caller's listener, then shows
 * the icon at full alpha when checked or hides it when unchecked. While the layout is disabled, it
 * swallows every touch before the children see it.
 */
package com.prirarix.baselib.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.prirarix.baselib.R;

import app.notice.util.AppLogger;

//设置开关布局，多带一个on_iv icon
public class SettingSwitch extends RelativeLayout {

    public PortedSwitch switchBtn;
    public ImageView onIv;

    public CompoundButton.OnCheckedChangeListener checkedChangeListener;
    public int maxAlpha = 255;

    public SettingSwitch(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SettingSwitch(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Inflated with a null root and then added as this layout's child, so the inflated root's
        // layout attributes are not applied against a parent during inflation.
        View rootView = LayoutInflater.from(context).inflate(R.layout.setting_switch_layout, null);
        onIv = rootView.findViewById(R.id.on_iv);
        // Starts hidden; only the checked callback below changes it.
        onIv.setAlpha(0);
        switchBtn = rootView.findViewById(R.id.switch_btn);
        addView(rootView);
        context.obtainStyledAttributes(attrs, R.styleable.tabSwitch, defStyleAttr, 0);

        switchBtn.setOnSwitchChangedListener(new PortedSwitch.OnSwitchChangedListener() {
            @Override
            public void onSwitchChanged(PortedSwitch switchView, float progress) {
            }
        });

        switchBtn.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                AppLogger.debug("AnanSettingSwitch", "onCheckedChanged   isChecked:" + isChecked);
                if (checkedChangeListener != null) {
                    checkedChangeListener.onCheckedChanged(buttonView, isChecked);
                }
                // Checked gives 1 * 255 = 255 and unchecked gives 0, so the icon is either fully
                // shown or hidden, with no fade between.
                int alpha = (int) ((isChecked ? 1 : 0) * maxAlpha);
                onIv.setAlpha(0 + alpha);
            }
        });

        switchBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                AppLogger.debug("AnanSettingSwitch","onclicked ");
                // Toggles from the switch's current state, so repeated clicks alternate.
                switchBtn.setCheckedWithAnimation(!switchBtn.isChecked());
            }
        });
    }

    public boolean isChecked() {
        return switchBtn.isChecked();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (!isEnabled()) {
            // Returning true reports the event as handled without passing it on, so a disabled row
            // cannot be toggled.
            return true;
        } else {
            return super.dispatchTouchEvent(ev);
        }
    }

    public void setChecked(boolean checked) {
        // The icon alpha follows only through the checked callback, so it changes here only if the
        // switch reports the change.
        switchBtn.setChecked(checked);
    }

    /**
     * Only one caller listener is kept; a later call replaces it.
     */
    public void setOnCheckedChangeListener(CompoundButton.OnCheckedChangeListener listener) {
        this.checkedChangeListener = listener;
    }

    public void setThumbProgress(float progress) {
        switchBtn.setThumbProgress(progress);
    }
}
