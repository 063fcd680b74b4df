/*
 * A horizontal row holding a single-line EditText and a clear button that empties it. The button's
 * visibility is updated after each text change and on each focus change. A focus listener set
 * through setETFocusChangedListener is called after that update. The EditText is built in code, so
 * callers reach it through getEditText().
 */
package com.prirarix.whistle.common.widget;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.prirarix.whistle.R;

import app.notice.util.CommonUtils;

public class XEditText extends LinearLayout {
	
	public EditText editText;
	public ImageView clearBtn;
	
	public View.OnFocusChangeListener etFocusChangedListener;
	
	public XEditText(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView(context);
	}
	
	public XEditText(Context context, AttributeSet attrs){
		super(context, attrs);
		initView(context);
	}
	
	public final void initView(Context context){
		setGravity(Gravity.CENTER_VERTICAL);
		setPadding(0, 0, 0, 0);
		
		editText = new EditText(getContext());
		editText.setGravity(Gravity.CENTER_VERTICAL);
		editText.setBackgroundDrawable(null);
		editText.setTextColor(getResources().getColor(R.color.text_color_50));
		editText.setHintTextColor(getResources().getColor(R.color.text_color_bb));
		editText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
		editText.setPadding(0, 0, 0, 0);
		editText.setSingleLine(true);
		
		// Width 0 with weight 1 gives the field all the space left after the button.
		LinearLayout.LayoutParams l = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT);
		l.weight = 1.0f;
		addView(editText, l);
		
		clearBtn = new ImageView(getContext());
        float size = 19f;
        // 19 dp converted to pixels becomes both the width and the height of the clear button.
        int paddingsize = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, size, getContext().getResources().getDisplayMetrics());
		clearBtn.setImageDrawable(getResources().getDrawable(R.drawable.selector_btn_login_et_clear));
		clearBtn.setScaleType(ImageView.ScaleType.CENTER_CROP);
		// INVISIBLE rather than GONE keeps the button's space, so the field's width doesn't change
		// when the button appears.
		clearBtn.setVisibility(View.INVISIBLE);
		LayoutParams l2 = new LayoutParams(paddingsize, paddingsize);
		l2.gravity = Gravity.CENTER;
		l2.leftMargin = CommonUtils.dpToPx(context, 10);
		addView(clearBtn, l2);
		
		editText.addTextChangedListener(new TextWatcher() {//根据输入框的文字显示/隐藏删除按钮
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				// Unlike the focus listener, this ignores focus, so any change, including setText,
				// shows the button whenever the text is not empty.
				clearBtn.setVisibility(TextUtils.isEmpty(s.toString()) ? View.INVISIBLE : View.VISIBLE);
			}
		});
		clearBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Setting empty text fires afterTextChanged, which hides the button again.
				editText.setText("");
			}
		});
		
		editText.setOnFocusChangeListener(new View.OnFocusChangeListener() { //如果输入框获得焦点且有内容，清除按钮显示出来
			
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				// Losing focus hides the button even when there is text; gaining focus shows it
				// only if text is present.
				boolean showCB = editText.hasFocus() && !TextUtils.isEmpty(editText.getText().toString());
				clearBtn.setVisibility(showCB ? View.VISIBLE : View.INVISIBLE);
				if(etFocusChangedListener != null) {
					etFocusChangedListener.onFocusChange(v, hasFocus);
				}
			}
		});
		
		
		
	}
	
	public ImageView getClearBtn(){
		return clearBtn;
	}
	
	public EditText getEditText(){
		return editText;
	}
	
	public void setETFocusChangedListener(OnFocusChangeListener l){
		etFocusChangedListener = l;
	}
	
}
