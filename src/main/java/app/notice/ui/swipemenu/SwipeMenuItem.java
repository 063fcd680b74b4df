/*
 * Plain holder of one swipe menu action's settings; only setBackground does any work.
 */
package app.notice.ui.swipemenu;

import android.content.Context;
import android.graphics.drawable.Drawable;

/**
 * One action of a swipe menu: its id, width in pixels, background, optional icon and title.
 */
public class SwipeMenuItem {
    public Context context;
    public int id;
    public String title;
    public Drawable icon;
    public Drawable background;
    public int titleColor;
    /** Title size in sp. */
    public int titleSize;
    public int width;

    public SwipeMenuItem(Context context) {
        this.context = context;
    }

    public void setBackground(int resId) {
        // Resolves the drawable at once through context, which must not be null, and replaces any
        // earlier background.
        this.background = context.getResources().getDrawable(resId);
    }
}
