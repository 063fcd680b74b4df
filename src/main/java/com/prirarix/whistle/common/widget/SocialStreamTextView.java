/*
 * A TextView that can hand a tap back to its parent when the touch did not hit a link and no click
 * listener was set. onTouchEvent resets clickedLink to true and runs the normal handling. It
 * returns false when setClickedLink(false) was called during that handling, specialHandleForSpan
 * is on and setOnClickListener was never called.
 */
package com.prirarix.whistle.common.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;

//特殊处理span的原因，详见 setSpecialHandleForSpan()
public class SocialStreamTextView extends AppCompatTextView {
    public boolean clickedLink = true;
    public boolean specialHandleForSpan = true; //如果内容包括Span的链接且还有正常点击事件，则为true，否则为false
    public boolean hasClickListener = false;

    public SocialStreamTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public SocialStreamTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * 每次触摸前复位clickedLink；若之后clickedLink被置为false、没有设置点击监听且需要特殊处理span，则不消费该事件
     * 
     * @param event
     * @return
     * @see android.view.View#onTouchEvent(android.view.MotionEvent)
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        clickedLink = true;
        // Any setClickedLink(false) must happen inside this super call, since the flag is reset
        // just before it.
        boolean result = super.onTouchEvent(event);
        if (!clickedLink && !hasClickListener && specialHandleForSpan) { //不消费该事件，交由父级处理
            return false;
        }
        return result;
    }

    public void setClickedLink(boolean clickedLink) {
        this.clickedLink = clickedLink;
    }

    @Override
    public void setOnClickListener(View.OnClickListener l) {
        super.setOnClickListener(l);
        // Set even when l is null, so passing null still counts as having a listener.
        hasClickListener = true;
    }

    /**
     * 设置是否对span链接做特殊的触摸处理
     * 
     * @param hasLink
     */
    public void setSpecialHandleForSpan(boolean hasLink) {
        this.specialHandleForSpan = hasLink;
    }

}
