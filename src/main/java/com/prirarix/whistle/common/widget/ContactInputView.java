/*
 * Compound row that pairs a label TextView with an EditText, both taken from the
 * view_contact_input layout and configured from custom XML attributes. Both constructors run
 * initAttributes, which inflates the row, reads the label, the initial value, an input type code
 * and a length limit, and applies them. Later calls read or change the value field directly
 * through the accessors.
 */
package com.prirarix.whistle.common.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.prirarix.whistle.R;

public class ContactInputView extends RelativeLayout {
    public Context context;
    /*设置文本值类型*/
    public int inputType;
    public TextView nameView;
    public EditText valueView;
    

    public ContactInputView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initAttributes(attrs);
    }
    
    /**
     * Adds a newly inflated row on each call, so it runs once, from the constructors.
     */
    public final void initAttributes(AttributeSet attrs) {
        // Inflated with attachToRoot false, so the row is added explicitly with layout parameters
        // generated for this parent.
        addView(LayoutInflater.from(getContext()).inflate(R.layout.view_contact_input, this, false));
        nameView = (TextView) findViewById(R.id.tv_name);
        valueView = (EditText) findViewById(R.id.et_value);
        TypedArray typedArray = context.getTheme().obtainStyledAttributes(attrs, R.styleable.ContactInputView, 0, 0);
        String name = typedArray.getString(R.styleable.ContactInputView_pairName);
        String value = typedArray.getString(R.styleable.ContactInputView_pairValue);
        // Code 0, which is also the default when the attribute is absent, selects a numeric
        // keyboard. Code 1 selects phone input, and any other value keeps the input type from the
        // layout.
        inputType = typedArray.getInt(R.styleable.ContactInputView_inputType , 0);
        // -1 stands for no length limit and is the default when the attribute is absent.
        int maxLength = typedArray.getInteger(R.styleable.ContactInputView_maxLength, -1);
        
        nameView.setText(name);
        valueView.setText(value);
        if(inputType == 0){
        	valueView.setInputType(InputType.TYPE_CLASS_NUMBER);
        }else if(inputType == 1){
        	valueView.setInputType(InputType.TYPE_CLASS_PHONE);
        }
        if (maxLength != -1){
        	// Replaces any filters the layout set on the field.
        	valueView.setFilters(new InputFilter[] {
                    new InputFilter.LengthFilter(maxLength)});
        }
      
    }

    /**
     * 获取输入框.
     * @return 输入框.
     */
    public EditText getEtValue() {
        return valueView;
    }
    
    /**
     * 获取输入框值.
     * @return String.
     */
    public String getValue() {
        return valueView.getText().toString();
    }
    
    /**
     * 设置输入框字体颜色.
     * @param color
     */
    public void setEtValueColor(int color) {
        // Takes a color resource id, not a color value; the id is resolved here.
        valueView.setTextColor(context.getResources().getColor(color));
    }
    
    /**
     * 设置名称.
     * @param title 名称..
     */
    
    public void setName(String title) {
        nameView.setText(title);
    }

    /**
     * 设置值.
     * @param value 值.
     */
    public void setValue(String value) {
        // Null or empty input is ignored, so this cannot clear the field; getEtValue().setText
        // can.
        if(TextUtils.isEmpty(value)){
            return;
        }
        valueView.setText(value);
        String text = valueView.getText().toString();
        // Moves the cursor to the end of the new text.
        valueView.setSelection(text.length());
    }

    public ContactInputView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        initAttributes(attrs);
    }
    
}
