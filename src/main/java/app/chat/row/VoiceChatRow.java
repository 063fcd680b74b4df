/*
 * Binds a voice message row: the body's length followed by a double quote, a blinking icon while
 * VoicePlayer reports this message as playing, and a red dot for received voice not yet heard. A
 * tap builds a playlist of this message plus the later unheard received voice messages and hands
 * it to the chat fragment.
 */
package app.chat.row;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMVoiceMessageBody;
import com.prirarix.whistle.R;
import com.prirarix.whistle.module.chat.view.ChatActivity;

import app.notice.util.VoicePlayer;

import java.util.ArrayList;
import java.util.List;

/**
 * Voice message: shows the length, plays through the chat fragment on tap and blinks its icon
 * while it plays.
 */
public class VoiceChatRow extends AiServiceChatRow {
    public ImageView voiceImageView;
    public TextView voiceLengthView;
    /**
     * Red dot of a received voice message nobody has listened to yet.
     */
    public View unreadView;
    /**
     * Created on the first play and reused for later plays in the same row.
     */
    public ObjectAnimator voiceAnimator;

    public VoiceChatRow(Context context, EMMessage message, int position, BaseAdapter adapter) {
        super(context, message, position, adapter);
    }

    @Override
    public void onInflatView() {
        inflater.inflate(message.direct() == EMMessage.Direct.RECEIVE ? R.layout.ease_row_received_voice_ws
                : R.layout.ease_row_sent_voice_ws, this);
    }

    @Override
    public void onFindViewById() {
        voiceImageView = (ImageView) findViewById(R.id.iv_voice);
        voiceLengthView = (TextView) findViewById(R.id.tv_length);
        unreadView = findViewById(R.id.iv_unread_voice);
    }

    @Override
    public void onSetUpView() {
        EMVoiceMessageBody body = (EMVoiceMessageBody) message.getBody();
        voiceLengthView.setText(body.getLength() + "\"");
        // The playing state lives in VoicePlayer's shared id, so a recycled or newly bound row
        // picks it up on every bind.
        if (message.getMsgId().equals(VoicePlayer.playingMsgId)) {
            startVoiceAnimation();
        } else {
            showPlayingVoiceIcon();
        }
        // findViewById gives null when the layout has no such view, so the dot is optional.
        if (unreadView != null) {
            unreadView.setVisibility(message.direct() == EMMessage.Direct.RECEIVE && !message.isListened()
                    ? View.VISIBLE : View.GONE);
        }
        updateStatusView();
    }

    @Override
    public void onUpdateView() {
        adapter.notifyDataSetChanged();
    }

    /**
     * Plays this message; received messages nobody has listened to that follow it play after it.
     */
    @Override
    public void onBubbleClick() {
        // The playlist always starts with the tapped message, whatever its direction. It is then
        // passed to the chatFragment of the ChatActivity that this row's context must be.
        List<EMMessage> playlist = new ArrayList<>();
        playlist.add(message);
        if (message.direct() == EMMessage.Direct.RECEIVE) {
            // A group conversation is keyed by the recipient group id, and a single chat by the
            // sender's user name.
            String conversationId = message.getChatType() == EMMessage.ChatType.GroupChat
                    ? message.getTo() : message.getUserName();
            EMConversation conversation = EMClient.getInstance().chatManager().getConversation(conversationId);
            if (conversation != null) {
                List<EMMessage> messages = conversation.getAllMessages();
                // indexOf gives -1 when the message is not in the conversation, so i starts at 0
                // and the i > 0 guard skips the loop. For a message at index 4 of 10, it checks 5
                // through 9.
                for (int i = messages.indexOf(message) + 1; i > 0 && i < messages.size(); i++) {
                    EMMessage next = messages.get(i);
                    // Sent or already heard voice messages in between are skipped; they do not end
                    // the run.
                    if (next.getType() == EMMessage.Type.VOICE && next.direct() == EMMessage.Direct.RECEIVE
                            && !next.isListened()) {
                        playlist.add(next);
                    }
                }
            }
        }
        ((ChatActivity) context).chatFragment.playVoice(playlist);
    }

    public void startVoiceAnimation() {
        if (voiceAnimator == null) {
            // Fades the icon between full and 30% opacity every 400 ms, reversing each time, until
            // it is cancelled.
            voiceAnimator = ObjectAnimator.ofFloat(voiceImageView, "alpha", 1f, 0.3f);
            voiceAnimator.setDuration(400);
            voiceAnimator.setRepeatCount(ValueAnimator.INFINITE);
            voiceAnimator.setRepeatMode(ValueAnimator.REVERSE);
        }
        voiceAnimator.start();
    }

    /**
     * Stops the playing animation and shows the still icon.
     */
    public void showPlayingVoiceIcon() {
        if (voiceAnimator != null) {
            voiceAnimator.cancel();
        }
        // Cancel leaves the alpha wherever it stopped, so it is set back to fully opaque.
        voiceImageView.setAlpha(1f);
    }
}
