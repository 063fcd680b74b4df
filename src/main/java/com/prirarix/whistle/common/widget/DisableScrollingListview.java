/*
 * A list that reports every move event as handled without passing it on, so dragging never scrolls
 * it, while down and up events, and so taps, still go through.
 */
package com.prirarix.whistle.common.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class DisableScrollingListview extends SocialStreamListView {
	public DisableScrollingListview(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_MOVE) {    
	        return true;  
	    }  
	    return super.dispatchTouchEvent(ev);
	}
}
