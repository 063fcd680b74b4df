/*
 * Handles a playback error for a VoicePlayer by clearing its playing state and shared message id,
 * and reports the failed message to its listener.
 */
package app.notice.util;

import android.media.MediaPlayer;

import app.chat.group.ChatFragment;

public class AudioErrorListener implements MediaPlayer.OnErrorListener {

    public final VoicePlayer audioPlayer;

    public AudioErrorListener(VoicePlayer audioPlayer) {
        this.audioPlayer = audioPlayer;
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        audioPlayer.isPlaying = false;
        // The listener must be a ChatFragment, or the cast throws.
        VoicePlayer.PlaybackListener playbackListener = audioPlayer.listener;
        String msgId = audioPlayer.currentMessage.getMsgId();
        ((ChatFragment) playbackListener).onSendFailed(msgId);
        VoicePlayer.playingMsgId = null;
        // Returning false tells MediaPlayer the error was not handled, so the player's completion
        // listener, if one is set, is called as well.
        return false;
    }
}
