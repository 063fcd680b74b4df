/*
 * Builds an icon and a caption in a vertical, centred LinearLayout from code, with no XML layout.
 */
package com.prirarix.whistle.common.widget;

import android.content.Context;
import android.content.res.ColorStateList;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.prirarix.whistle.R;

/**
 * App category entry: an icon above its name. Selecting the view selects both, so a selector icon
 * and the name colour show the selected category.
 */
public class CategoryTabView extends LinearLayout {
    public ImageView iconView;
    public TextView nameView;

    public CategoryTabView(Context context, int iconRes, String name) {
        super(context);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        iconView = new ImageView(context);
        iconView.setImageResource(iconRes);
        addView(iconView);
        nameView = new TextView(context);
        nameView.setText(name);
        nameView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        // The selected state is listed first because the empty state set matches every state; in
        // the other order the name would never take the theme colour.
        nameView.setTextColor(new ColorStateList(
                new int[][]{{android.R.attr.state_selected}, {}},
                new int[]{getResources().getColor(R.color.app_theme_color), getResources().getColor(R.color.text_color_88)}));
        nameView.setGravity(Gravity.CENTER);
        LayoutParams nameParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // Converts four density-independent pixels to pixels, for example 8 on a screen of density
        // 2.
        nameParams.topMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4, getResources().getDisplayMetrics());
        addView(nameView, nameParams);
        // Width 0 with weight 1 gives equal-width tabs when several share one horizontal
        // LinearLayout.
        setLayoutParams(new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
    }
}
