package com.hyphenate.easeui.widget;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ImageSpan;
import android.util.AttributeSet;

import com.hyphenate.easeui.utils.EaseSmileUtils;
import com.prirarix.baselib.widget.AnanEditText;

public class EaseEditText extends AnanEditText {
	
	public EaseEditText(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public EaseEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public EaseEditText(final Context context) {
		super(context);
	}

	/**
	 * 新输入的内容中含有表情文字时替换为表情图片，删除时不处理
	 */
	@Override
    public void onTextChanged(CharSequence text, int start, int lengthBefore,
                                 int lengthAfter) {
        // An equal-length change is skipped too: the replace below swaps in text of the same length
        // and calls back here, so examining it again would recurse without end.
        if (lengthAfter <= lengthBefore) {
            return;
        }
        if(text instanceof SpannableStringBuilder){
            SpannableStringBuilder spannableString = (SpannableStringBuilder) text;
            int start2 = start;
            int end2 = start + lengthAfter;
            CharSequence subSequence = spannableString.subSequence(start2, end2);
            Spannable span = EaseSmileUtils.getSmiledText(getContext(), subSequence);
            ImageSpan[] spans = span.getSpans(0, span.length(), ImageSpan.class);
            if(spans != null && spans.length != 0) {
                spannableString.replace(start2, end2, span);
                invalidate();
            }
        }else {
            SpannableStringBuilder builder = new SpannableStringBuilder(text);
            setText(builder);
        }

    }
	
}
