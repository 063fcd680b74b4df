/*
 * A LinearLayout inflated from XML that keeps its context and an optional long-press listener for
 * its slots; ITEM_IDS lists the four slot ids in order, so they can be walked by index.
 */
package com.prirarix.whistle.common.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.prirarix.whistle.R;

/**
 * One row of the main page app grid, holding the four app slots with the ids in ITEM_IDS.
 */
public class MainAppItemView extends LinearLayout {
    public static final int[] ITEM_IDS = {R.id.item_app_0, R.id.item_app_1, R.id.item_app_2, R.id.item_app_3};

    public Context context;
    /** Long-press handler given to every slot; none unless the owner sets one. */
    public OnLongClickListener longClickListener;

    public MainAppItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }
}
