/*
 * Maps each check state to a drawable; callers use getResId to set the image.
 */
package com.prirarix.whistle.common.utils;

import com.prirarix.whistle.R;

/**
 * Check-box images of the member pickers; CHECKED_PART marks a group of which only some members
 * are selected.
 */
public enum CheckBtnResID {
    CHECKED(R.drawable.icon_select_checked),
    UNCHECKED(R.drawable.icon_select_unchecked),
    CHECKED_PART(R.drawable.icon_select_checked_part);

    /**
     * Drawable resource id fixed by each constant; it never changes.
     */
    private final int resId;

    CheckBtnResID(int resId) {
        this.resId = resId;
    }

    public int getResId() {
        return resId;
    }
}
