/*
 * Renders a message as a received text bubble holding a fixed string resource, ignoring the
 * message's own content and direction; taps do nothing.
 */
package app.chat.row;

import android.content.Context;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.hyphenate.chat.EMMessage;
import com.prirarix.whistle.R;

public class LowVersionChatRow extends AiServiceChatRow {
    public TextView contentView;

    public LowVersionChatRow(Context context, EMMessage message, int position, BaseAdapter adapter) {
        super(context, message, position, adapter);
    }

    @Override
    public void onInflatView() {
        // The received layout is used whatever the message's direction.
        inflater.inflate(R.layout.ease_row_received_message_ws, this);
    }

    @Override
    public void onFindViewById() {
        contentView = (TextView) findViewById(R.id.tv_chatcontent);
    }
    @Override
    public void onSetUpView() {
        contentView.setText(R.string.chat_default_low_version);
    }

    @Override
    public void onUpdateView() {
        // Refreshes the whole list through the adapter rather than only this row.
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onBubbleClick() {

    }
}
