// Stand-in for the EaseUI kit (EaseChatPrimaryMenu): the default chat input bar, an input box and
// a send button built in code; not the vendor's code. As in the kit, the send button shows only
// while the box holds text, so an empty box sends nothing.
package com.hyphenate.easeui.widget;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

public class EaseChatPrimaryMenu extends EaseChatPrimaryMenuBase {

    private final EditText editText;

    public EaseChatPrimaryMenu(Context context) {
        super(context);
        LinearLayout row = new LinearLayout(context);
        row.setOrientation(LinearLayout.HORIZONTAL);
        editText = new EditText(context);
        row.addView(editText, new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        final Button sendButton = new Button(context);
        sendButton.setText("发送");
        sendButton.setVisibility(GONE);
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                sendButton.setVisibility(TextUtils.isEmpty(s) ? GONE : VISIBLE);
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        sendButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                String content = editText.getText().toString();
                editText.setText("");
                if (listener != null) {
                    listener.onSendBtnClicked(content);
                }
            }
        });
        row.addView(sendButton, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    @Override
    public EditText getEditText() {
        return editText;
    }

    @Override
    public void onTextInsert(CharSequence text) {
        editText.getText().insert(Math.max(0, editText.getSelectionStart()), text);
    }

    // no emoji panel in this bar
    @Override
    public void onEmojiconInputEvent(CharSequence emojiContent) {
    }

    /**
     * Empty body in this stub, unlike the kit, which deletes the character or emoji before the
     * cursor when the box holds text.
     */
    @Override
    public void onEmojiconDeleteEvent() {
    }

    @Override
    public void onExtendMenuContainerHide() {
    }
}
