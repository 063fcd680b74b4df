// Stand-in for the EaseUI kit (EaseChatRowText): the plain row used when no custom row is given;
// not the vendor's code. Shows the message summary as text.
package com.hyphenate.easeui.widget.chatrow;

import android.content.Context;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.hyphenate.chat.EMMessage;
import com.hyphenate.easeui.utils.EaseCommonUtils;

public class EaseChatRowText extends EaseChatRow {

    private TextView contentView;

    public EaseChatRowText(Context context, EMMessage message, int position, BaseAdapter adapter) {
        super(context, message, position, adapter);
    }

    @Override
    public void onInflatView() {
        addView(new TextView(context));
    }

    @Override
    public void onFindViewById() {
        contentView = (TextView) bubbleLayout;
    }

    @Override
    public void onSetUpView() {
        // Shows the summary, which for a text message is its plain text; the kit's text row sets
        // the emoji-spanned text instead.
        contentView.setText(EaseCommonUtils.getMessageDigest(message, context));
    }

    @Override
    public void onUpdateView() {
        onSetUpView();
    }

    @Override
    public void onBubbleClick() {
    }
}
