/*
 * Edit field that shows a clear icon in its right compound-drawable slot and erases the text when
 * that icon is tapped. The icon shows only while the field has focus and holds text. Focus changes
 * and text changes both go through setClearIconVisible, which swaps the right slot between
 * clearIcon and null. onTouchEvent treats a filled slot as the visibility flag, so a tap counts
 * only while the icon is showing; it then clears the text, notifies the optional clear listener
 * and calls performClick.
 */
package com.prirarix.whistle.common.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.appcompat.widget.AppCompatEditText;

import com.prirarix.whistle.R;

/**
 * 带删除按钮的输入框
 */
public class ClearEditText extends AppCompatEditText implements View.OnFocusChangeListener, TextWatcher {

    /**
     * Taken from the right compound drawable set in XML, or from the delete_selector resource when
     * none is set; it keeps its bounds while detached from the slot.
     */
    public Drawable             clearIcon;
    public OnClearButtonClickListener clearListener = null;
    /**
     * Mirrors the last focus change, so text edits made while unfocused, such as setText from
     * code, leave the icon hidden.
     */
    public boolean                    focused;

    public ClearEditText(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.editTextStyle);
    }

    public ClearEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        clearIcon = getCompoundDrawables()[2];
        if (clearIcon == null) {
            clearIcon = getResources().getDrawable(R.drawable.delete_selector);
        }
        // setCompoundDrawables uses the drawable's own bounds, so the icon needs explicit bounds
        // or it would have an empty rectangle to draw in.
        clearIcon.setBounds(0, 0, clearIcon.getIntrinsicWidth(), clearIcon.getIntrinsicHeight());
        // Starts hidden because a new view has no focus.
        setClearIconVisible(false);
        setOnFocusChangeListener(this);
        addTextChangedListener(this);
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        this.focused = hasFocus;
        if (hasFocus) {
            setClearIconVisible(getText().length() > 0);
        } else {
            setClearIconVisible(false);
        }
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        if (focused) {
            setClearIconVisible(s.length() > 0);
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void afterTextChanged(Editable s) {
    }

    public void setClearIconVisible(boolean visible) {
        Drawable rDrawable = visible ? clearIcon : null;
        // Only the right slot changes; the left, top and bottom drawables are read back and passed
        // through unchanged.
        setCompoundDrawables(getCompoundDrawables()[0], getCompoundDrawables()[1], rDrawable, getCompoundDrawables()[3]);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
            if (getCompoundDrawables()[2] != null) {

                // The hit zone runs from where the total right padding begins to the inner edge of
                // the plain right padding, which covers the icon plus its drawable padding. With
                // width 400, total right padding 80 and plain right padding 16, x must lie between
                // 320 and 384.
                boolean touchable = event.getX() > getWidth() - getTotalPaddingRight() && event.getX() < getWidth() - getPaddingRight();
                if (touchable) {
                    this.setText("");
                    if (clearListener != null) {
                        clearListener.onClearClick();
                    }
                    // Reports the tap as a click so click listeners see it; the event still
                    // reaches the superclass below.
                    performClick();
                }
            }
        }

        return super.onTouchEvent(event);
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }

    /**
     * 设置清除按钮事件处理回调接口
     * @param listener
     */
    public void setOnClearButtonClickListener(OnClearButtonClickListener listener) {
        clearListener = listener;
    }

    public interface OnClearButtonClickListener {
        /**
         * 当清除按钮被点击时触发
         */
        public void onClearClick();
    }

}
