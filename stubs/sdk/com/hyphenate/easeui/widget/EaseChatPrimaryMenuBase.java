// Stand-in for the EaseUI kit (EaseChatPrimaryMenuBase): the base of the chat input bar; not the
// vendor's code.
package com.hyphenate.easeui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;

public abstract class EaseChatPrimaryMenuBase extends RelativeLayout {

    public interface EaseChatPrimaryMenuListener {

        void onSendBtnClicked(String content);

        void onGuideBtnClicked();

        boolean onPressRecogVoiceTouch(View v, MotionEvent event);
    }

    // set by the chat screen that shows this bar
    public EaseChatPrimaryMenuListener listener;

    public EaseChatPrimaryMenuBase(Context context) {
        super(context);
    }

    public EaseChatPrimaryMenuBase(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public EaseChatPrimaryMenuBase(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public abstract EditText getEditText();

    // puts text at the cursor of the input box
    public abstract void onTextInsert(CharSequence text);

    public abstract void onEmojiconInputEvent(CharSequence emojiContent);

    public abstract void onEmojiconDeleteEvent();

    public abstract void onExtendMenuContainerHide();
}
