package app.notice.util;

import android.media.MediaPlayer;

import com.hyphenate.chat.EMMessage;

import app.chat.group.ChatFragment;

import java.util.List;

public class AudioCompletionListener implements MediaPlayer.OnCompletionListener {

    public final VoicePlayer audioPlayer;

    public AudioCompletionListener(VoicePlayer audioPlayer) {
        this.audioPlayer = audioPlayer;
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        // The player is released and its reference cleared first, so nothing later reuses the
        // released instance.
        audioPlayer.mediaPlayer.release();
        audioPlayer.mediaPlayer = null;
        audioPlayer.isPlaying = false;
        VoicePlayer.PlaybackListener playbackListener = audioPlayer.listener;
        String msgId = audioPlayer.currentMessage.getMsgId();
        ((ChatFragment) playbackListener).onSendStopped(msgId);
        VoicePlayer.playingMsgId = null;
        // The proximity sensor listener is unregistered when headphone mode is off, the mode that
        // registered it.
        if (!audioPlayer.settingManager.isHeadPhoneModel()) {
            audioPlayer.sensorManager.unregisterListener(audioPlayer);
            AppLogger.debug(VoicePlayer.TAG, "unregister sensor listener ");
        }
        // play next audio
        List<EMMessage> pendingMessages = audioPlayer.pendingMessages;
        // Takes the head of the queue, so queued messages play in order, one per completion;
        // stopPlayVoice() resets the player before the next play.
        if (pendingMessages != null && pendingMessages.size() != 0) {
            audioPlayer.stopPlayVoice();
            EMMessage nextMessage = pendingMessages.get(0);
            pendingMessages.remove(0);
            AppLogger.debug(VoicePlayer.TAG, "playNext msgId ---> " + nextMessage.getMsgId());
            audioPlayer.playVoice(nextMessage);
        }
    }
}
