/*
 * Shows a group announcement as a chat bubble, choosing the received or sent layout by message
 * direction and filling title and content from message attributes. A tap opens the announcement's
 * detail screen. onSetUpView stores the attributes in fields that onBubbleClick later reads, so a
 * tap depends on setup having run first.
 */
package app.chat.row;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.hyphenate.chat.EMMessage;
import com.hyphenate.exceptions.HyphenateException;
import com.prirarix.whistle.R;
import com.prirarix.whistle.module.chat.view.AnnounceDetailActivity;

public class AnnounceChatRow extends TextChatRow {
    public TextView titleView;
    public TextView contentView;

    public String announceTitle;
    public String announceContent;
    public String announceId;
    public String groupId;
    public AnnounceChatRow(Context context, EMMessage message, int position, BaseAdapter adapter) {
        super(context, message, position, adapter);
    }

    @Override
    public void onFindViewById() {
        titleView = (TextView) findViewById(R.id.tv_announce_title);
        contentView = (TextView) findViewById(R.id.tv_announce_content);
    }

    @Override
    public void onInflatView() {
        inflater.inflate(message.direct() == EMMessage.Direct.RECEIVE ? R.layout.ease_row_received_group_announce
                : R.layout.ease_row_sent_group_announce, this);
    }

    @Override
    public void onSetUpView() {
        // getStringAttribute without a default throws when the key is absent. The first missing
        // key skips every later step, so the views keep whatever text they had and
        // updateStatusView is not called.
        try {
            announceTitle = message.getStringAttribute("announce_title");
            announceContent = message.getStringAttribute("announce_content");
            announceId = message.getStringAttribute("announce_id");
            groupId = message.getTo();
            titleView.setText(announceTitle);
            contentView.setText(announceContent);
            updateStatusView();
        } catch (HyphenateException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onUpdateView() {
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onBubbleClick() {
        // announceId stays null when setup threw before reading announce_id, so a tap then does
        // nothing.
        if (TextUtils.isEmpty(announceId)) {
            return;
        }
        Intent intent = new Intent(activity, AnnounceDetailActivity.class);
        intent.putExtra("announceId", announceId);
        intent.putExtra("groupId", groupId);
        activity.startActivity(intent);
    }
    @Override
    public void setMessageLongClickListener() {

    }
}
