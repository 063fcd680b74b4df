/*
 * Toast with a custom centered layout, used through one shared instance that is built from the
 * application object when the class loads. The static helpers set text on that instance, and
 * optionally color and size, then show it for the short duration. The overridden setText methods
 * write to the inflated text view instead of the default toast view.
 */
package com.prirarix.whistle.common.widget;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.prirarix.whistle.R;
import com.prirarix.whistle.common.app.WhistleApplication;

public class CenterToast extends Toast {

	public Context context;

	public TextView textView = null;

	public static CenterToast instance = new CenterToast(WhistleApplication.instance2);

    /**
	 * 展示等级
	 */
	public enum LEVEL {
		S("S", 16), M("M", 24), L("L", 50);

		/**
		 * 等级类型
		 */
		public String type;

		/**
		 * 字体大小
		 */
		public int textSize;

		LEVEL(String type, int textSize) {
			this.textSize = textSize;
			this.type = type;
		}

		/**
		 * Matches the type ignoring case, e.g. "l" gives L, and an unknown or null type falls back
		 * to S.
		 */
		public static LEVEL getLevel(String type) {
			for (LEVEL tc : LEVEL.values()) {
				if (tc.type.equalsIgnoreCase(type)) {
					return tc;
				}
			}
			return S;
		}
	}



	/**
	 * 
	 * @param context
	 *            上下文
	 */
	public CenterToast(Context context) {
		super(context);
		this.context = context;
        final View view = LayoutInflater.from(context).inflate(R.layout.center_toast, null);
		textView = (TextView) view.findViewById(R.id.text);
		this.setView(view);
		this.setGravity(Gravity.CENTER, 0, 0);
	}

    public static void showText(Context context, String text) {
        CenterToast.instance.textView.setText(text);
		CenterToast.instance.setDuration(Toast.LENGTH_SHORT);
		CenterToast.instance.show();
    }

    public static void showStyledText(Context context, String text, String level, String colorStr) {
		// A null or empty color becomes white; any other string has to be a format
		// Color.parseColor accepts, or it throws.
		colorStr = TextUtils.isEmpty(colorStr) ? "#ffffff" : colorStr;
		instance.textView.setTextColor(Color.parseColor(colorStr));
		// The size is in dip, so M is 24 dip at any screen density.
		instance.textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, LEVEL.getLevel(level).textSize);
        instance.textView.setText(text);
		instance.setDuration(Toast.LENGTH_SHORT);
		instance.show();
    }

	@Override
	public void setText(int resId) {
		textView.setText(resId);
	}

	@Override
	public void setText(CharSequence s) {
		textView.setText(s);
	}

	@Override
	public void show() {
		super.show();
	}
}
