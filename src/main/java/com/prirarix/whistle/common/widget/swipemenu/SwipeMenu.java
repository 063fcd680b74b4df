/*
 * Holds a context and a mutable list of menu items; SwipeMenuLayout reads the list to build its
 * buttons and to add up the menu width.
 */
package com.prirarix.whistle.common.widget.swipemenu;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import app.notice.ui.swipemenu.SwipeMenuItem;

/**
 * The actions shown behind one list row, in the order they are laid out from left to right.
 */
public class SwipeMenu {
    public Context context;
    public List<SwipeMenuItem> menuItems = new ArrayList<>();

    public SwipeMenu(Context context) {
        this.context = context;
    }
}
