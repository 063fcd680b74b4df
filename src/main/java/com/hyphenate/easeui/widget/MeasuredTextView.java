package com.hyphenate.easeui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * 用于计算TextView在给定LinearLayout.LayoutParams.WRAP_CONTENT这个属性的情况下,TextView真实内容的高度
 */
public class MeasuredTextView extends AppCompatTextView{
    private Context context;

    public MeasuredTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
    }

    public MeasuredTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    public MeasuredTextView(Context context) {
        super(context);
        this.context = context;
    }

    /**
     *
     * @param text text
     * @param mode 高度测量模式,为0时按屏幕宽度减去内边距计算,否则按控件测量宽度计算
     * @return 内容高度
     */
    private float getMaxLineHeight(String text, int mode) {
        float width = this.getMeasuredWidth();
        float screenWidth=context.getResources().getDisplayMetrics().widthPixels;
        float leftPadding=(((LinearLayout)this.getParent()).getPaddingLeft());
        float rightPadding=(((LinearLayout)this.getParent()).getPaddingRight());
        int lines=0;
        if(text.contains("\n")){
            String[] strings = text.split("\n");
            lines=strings.length-1;
        }
        int line= (int) (mode ==0 ? Math.ceil(getPaint().measureText(text)/(screenWidth-this.getPaddingLeft()-leftPadding-rightPadding-this.getPaddingRight()))
                :Math.ceil(getPaint().measureText(text)/(width-this.getPaddingLeft()-this.getPaddingRight())))
                ;
        line+=lines;
        return this.getLineSpacingExtra() * line + ((float) this.getPaint().getFontMetrics().descent
                - (float) this.getPaint().getFontMetrics().ascent) * line;
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int hMode = View.MeasureSpec.getMode(heightMeasureSpec);
        if(this.getLayout() == null ) return;
        int height = (int) Math.ceil(getMaxLineHeight(getText().toString(),hMode))
                + this.getCompoundPaddingTop() + this.getCompoundPaddingBottom();
        this.setMeasuredDimension(this.getMeasuredWidth(), height);

    }
}
