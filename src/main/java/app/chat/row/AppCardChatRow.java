/*
 * Chat row for an app recommendation card. It reuses ChatRowApp for binding and taps and swaps
 * only the layout it inflates.
 */
package app.chat.row;

import android.content.Context;
import android.widget.BaseAdapter;

import com.hyphenate.chat.EMMessage;
import com.prirarix.whistle.R;

/**
 * An app recommended as a card. It carries the same app attributes as a shared app and opens the
 * app on tap; only the card layout differs.
 */
public class AppCardChatRow extends ChatRowApp {

    public AppCardChatRow(Context context, EMMessage message, int position, BaseAdapter adapter) {
        super(context, message, position, adapter);
    }

    @Override
    public void onInflatView() {
        // Received and sent messages use separate layouts, one for each side of the conversation.
        inflater.inflate(message.direct() == EMMessage.Direct.RECEIVE ? R.layout.ease_row_received_app_card_ws
                : R.layout.ease_row_sent_app_card_ws, this);
    }
}
