/*
 * Edit field with a remaining-character counter, a divider and an optional delete button, all
 * inflated from layout_count_edit_text_view in initView. The constructors must fill hint,
 * textHint, showDelete and hideDivider before initView runs, because it reads them once. A
 * TextWatcher rewrites the counter after every edit as maxCount minus the current length. A focus
 * listener shows the counter only while the field is focused and not full, and setCount updates
 * maxCount together with the length cap.
 */
package com.prirarix.whistle.common.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.prirarix.whistle.R;

import app.notice.util.CommonUtils;

public class CountEditText extends LinearLayout{

    public CopyEditText editText;
    /**
     * Read only in initView; the XML constructors leave it false, so the delete button is then
     * invisible.
     */
    public boolean showDelete;
    public Context context;
    public View deleteButton;
    /**
     * Hint from the textHint XML attribute, used when hint is empty.
     */
    public String textHint;
    /**
     * Hint passed to the programmatic constructor; initView falls back to textHint when this is
     * null or empty.
     */
    public String hint;
    /**
     * The default is 16 characters. setCount updates the length filter, and the counter text
     * reads the current value each time.
     */
    public int maxCount = 16;
    public View divider;
    public boolean hideDivider = false;

    public CountEditText(Context context, boolean showDelete, String hint) {
        super(context);
        this.context = context;
        this.showDelete = showDelete;
        this.hint = hint;
        initView();
    }

    public CountEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;

        TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.CustomTextView);
        textHint = a.getString(R.styleable.CustomTextView_textHint);
        hideDivider = a.getBoolean(R.styleable.CustomTextView_hideDivider , false);
        initView();
    }

    /**
     * Reads no custom attributes, so hint, textHint and hideDivider keep their defaults.
     */
    public CountEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        initView();
    }

    public final void initView() {

        // Attached directly to this layout, so the returned view is this LinearLayout and the
        // lookups below search its children.
        View view = LayoutInflater.from(context).inflate(R.layout.layout_count_edit_text_view, this, true);
        editText = (CopyEditText) view.findViewById(R.id.et);

        if (TextUtils.isEmpty(hint)) {
            hint = textHint;
        }
        editText.setHint(hint);

        final TextView tvCount = (TextView) view.findViewById(R.id.tv_count);
        TextWatcher tw = new TextWatcher() {

            @Override
            public void afterTextChanged(Editable arg0) {
                // With maxCount 16 and the text hello, the counter shows 11. Nothing sets the
                // counter earlier, so it keeps its layout text until the first edit.
                tvCount.setText((maxCount - editText.getText().toString().length()) + "");
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }
        };

        divider = (View) findViewById(R.id.v_divider);

        if (hideDivider) {
            divider.setVisibility(GONE);
        }else {
            divider.setVisibility(VISIBLE);
        }

        // The LengthFilter captures maxCount at this point. A later setCount replaces the filter
        // with one using the new limit.
        editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxCount),
                CommonUtils.inputFilter});
        editText.addTextChangedListener(tw);
        editText.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Checks the field's own focus rather than hasFocus. With maxCount 16, a
                // 16-character text hides the counter and any length from 0 to 15 shows it.
                if (editText.hasFocus() && editText.getText().toString().length() != maxCount) {
                    tvCount.setVisibility(View.VISIBLE);
                } else {
                    tvCount.setVisibility(View.GONE);
                }
            }
        });

        deleteButton = (View) view.findViewById(R.id.btn_delete_item);
        // INVISIBLE rather than GONE keeps the button's space in the layout.
        deleteButton.setVisibility(showDelete ? View.VISIBLE : View.INVISIBLE);
    }

    public View getBtnDelete() {
        return deleteButton;
    }

    public CopyEditText getEditText() {
        return this.editText;
    }

    /**
     * Swaps in a length filter with the new limit, keeping CommonUtils.inputFilter second. Text
     * already longer than the limit is not cut, and the counter keeps its old text until the next
     * edit: after setCount(20) with 5 characters it reads 15 only once the text changes.
     */
    public void setCount(int num) {
        this.maxCount = num;
        editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxCount),
                CommonUtils.inputFilter});
    }

    public void setOnRemoveClickListener(View.OnClickListener listener) {
        deleteButton.setOnClickListener(listener);
    }

    public void setDividerVisible(boolean visible) {
        // Changes visibility only; hideDivider keeps its earlier value.
        divider.setVisibility(visible ? VISIBLE : GONE);
    }
}
