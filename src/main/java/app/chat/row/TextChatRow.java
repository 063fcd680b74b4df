/*
 * Base row for text messages. It picks a layout by direction, binds the text with emoticon and
 * link spans, and sends long presses on the text to the row popup. Subclasses override setup or
 * bubble clicks and reuse contentView.
 */
package app.chat.row;

import android.content.Context;
import android.text.SpannableString;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMTextMessageBody;
import com.hyphenate.easeui.utils.EaseSmileUtils;
import com.prirarix.whistle.R;
import com.prirarix.whistle.common.utils.MessageUtils;

import app.notice.util.LinkMovementHelper;

/**
 * Plain text message, with emoticons and tappable links. The card rows (app, announcement, file,
 * action) extend it and replace the parts they show differently.
 */
public class TextChatRow extends AiServiceChatRow {
    public TextView contentView;

    public TextChatRow(Context context, EMMessage message, int position, BaseAdapter adapter) {
        super(context, message, position, adapter);
    }

    @Override
    public void onInflatView() {
        inflater.inflate(message.direct() == EMMessage.Direct.RECEIVE ? R.layout.ease_row_received_message_ws
                : R.layout.ease_row_sent_message_ws, this);
    }

    @Override
    public void onFindViewById() {
        contentView = (TextView) findViewById(R.id.tv_chatcontent);
    }

    @Override
    public void onSetUpView() {
        String text = ((EMTextMessageBody) message.getBody()).getMessage();
        // Emoticons are replaced first, and formatMessage then works on that spannable using the
        // raw text.
        SpannableString spannable = new SpannableString(EaseSmileUtils.getSmiledText(context, text));
        MessageUtils.formatMessage(spannable, text);
        contentView.setText(spannable, TextView.BufferType.SPANNABLE);
        // The movement method is what makes link spans respond to taps.
        contentView.setMovementMethod(LinkMovementHelper.getInstance());
        // The text view takes the touches for its links, so it opens the row menu itself.
        contentView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                showPopup(bubbleLayout);
                return true;
            }
        });
        updateStatusView();
    }

    @Override
    public void onUpdateView() {
        // Refreshing the whole adapter binds this row again with its new status.
        adapter.notifyDataSetChanged();
    }

    /**
     * A text row does nothing on a bubble tap; the card subclasses replace this.
     */
    @Override
    public void onBubbleClick() {
    }
}
