/*
 * A RadioButton built in code as a plain centred text label: the button and background are
 * removed, and a colour state list shows the theme colour when checked and text_color_88
 * otherwise.
 */
package com.prirarix.whistle.common.widget;

import android.content.Context;
import android.content.res.ColorStateList;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.RadioButton;

import com.prirarix.whistle.R;

/**
 * Text-only tab in a RadioGroup: no radio circle, and the theme colour while checked.
 */
public class TabRadioButton extends RadioButton {

    public TabRadioButton(Context context, String text) {
        super(context);
        // A generated id lets the RadioGroup check the tab by id.
        setId(generateViewId());
        setButtonDrawable(null);
        setBackgroundDrawable(null);
        setGravity(Gravity.CENTER);
        setText(text);
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        // The empty state set matches every state, so it must stay last for the checked entry
        // above it to win.
        setTextColor(new ColorStateList(
                new int[][]{{android.R.attr.state_checked}, {}},
                new int[]{getResources().getColor(R.color.app_theme_color), getResources().getColor(R.color.text_color_88)}));
    }
}
