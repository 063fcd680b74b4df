/*
 * Extends the Iconics drawable so the glyph follows the view's state. setIcon records the resting
 * glyph in normalIcon. Because the drawable reports itself stateful, onStateChange runs on each
 * state change and swaps in pressedIcon or checkedIcon. The other setters wrap the library's
 * fluent calls so they can be used as plain setters.
 */
package iconfont;

import android.content.Context;
import android.content.res.ColorStateList;

import com.mikepenz.iconics.IconicsDrawable;
import com.mikepenz.iconics.typeface.IIcon;

/**
 * Icon-font drawable that can show another glyph while pressed (pressedIcon) or while checked or
 * selected (checkedIcon).
 */
public class IconFontDrawable extends IconicsDrawable {
    public IIcon normalIcon;
    public IIcon pressedIcon;
    public IIcon checkedIcon;

    public IconFontDrawable(Context context) {
        super(context);
    }

    public IconFontDrawable(Context context, IIcon icon) {
        super(context, icon);
        normalIcon = icon;
    }

    public void setIcon(IIcon icon) {
        normalIcon = icon;
        icon(icon);
    }

    public void setSizeDp(int sizeDp) {
        sizeDp(sizeDp);
    }

    public void setColorList(ColorStateList colors) {
        color(colors);
    }

    public void setColorRes(int colorRes) {
        colorRes(colorRes);
    }

    @Override
    public boolean isStateful() {
        return true;
    }

    @Override
    protected boolean onStateChange(int[] state) {
        // Starts from the resting glyph, so leaving a state restores it. Pressed wins over checked
        // because it breaks out of the loop. A checked or selected match keeps scanning in case
        // pressed follows later in the array.
        IIcon shown = normalIcon;
        for (int s : state) {
            if (s == android.R.attr.state_pressed && pressedIcon != null) {
                shown = pressedIcon;
                break;
            }
            if ((s == android.R.attr.state_checked || s == android.R.attr.state_selected) && checkedIcon != null) {
                shown = checkedIcon;
            }
        }
        // A null choice (no normalIcon, as after the one-argument constructor) leaves the current
        // glyph. The swap is reported through the return value so the view redraws.
        boolean changed = shown != null && shown != getIcon();
        if (changed) icon(shown);
        return super.onStateChange(state) || changed;
    }
}
