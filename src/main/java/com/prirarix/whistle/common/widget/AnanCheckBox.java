/*
 * Image-based checkbox: the constructor picks a checked/unchecked bitmap pair from the view's tag
 * and shows the unchecked one. After that, setChecked swaps the image and notifies the listener
 * only when the state really changes.
 */
package com.prirarix.whistle.common.widget;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import com.prirarix.whistle.R;

public class AnanCheckBox extends AppCompatImageView {

    /**
     * This is a boxed Boolean that setChecked unboxes when comparing, so setting it to null
     * directly would throw there.
     */
    public Boolean checked = false;
    public BitmapDrawable checkedDrawable;
    public BitmapDrawable uncheckedDrawable;

    public OnCheckChangedListener onCheckChangedListener;

    public AnanCheckBox(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AnanCheckBox(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setBackgroundColor(Color.TRANSPARENT);
        int on = R.drawable.setting_cb_on;
        int off = R.drawable.setting_cb_off;
        // The super constructor has already applied android:tag from XML, so the layout's tag
        // picks the image pair. Unknown or absent tags keep the settings images.
        Object tag = getTag();
        if (tag != null) {
            if (tag.toString().equals("notice_item")) {
                on = R.drawable.vote_multi_checked;
                off = R.drawable.vote_unchecked;
            } else if (tag.toString().equals("notice_select_all")){
                on = R.drawable.notice_checkbox_checked;
                off = R.drawable.notice_checkbox_unchecked;
            }
        }
        checkedDrawable = new BitmapDrawable(context.getResources(), BitmapFactory.decodeResource(context.getResources(), on));

        uncheckedDrawable = new BitmapDrawable(context.getResources(), BitmapFactory.decodeResource(context.getResources(), off));
        // Starts unchecked to match the field's initial false.
        setImageDrawable(uncheckedDrawable);
    }

    /**
     * Passing the current value does nothing and fires no callback. Otherwise the image is
     * swapped, the field updated, then the listener told, e.g. false to true shows checkedDrawable
     * and calls onCheckChanged(this, true).
     */
    public void setChecked(boolean checked) {
        if (checked == this.checked)
            return;
        if (checked)
            setImageDrawable(checkedDrawable);
        else
            setImageDrawable(uncheckedDrawable);
        this.checked = checked;
        if (onCheckChangedListener != null)
            onCheckChangedListener.onCheckChanged(this, this.checked);
    }

    public void setOnCheckChangedListener(OnCheckChangedListener onCheckChangedListener) {
        this.onCheckChangedListener = onCheckChangedListener;
    }

    public interface OnCheckChangedListener {
        void onCheckChanged(AnanCheckBox checkBox, boolean changedVal);
    }
}
