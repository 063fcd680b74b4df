/*
 * Plays chat voice messages for a chat screen. playVoice stores the message and, depending on its
 * direction and status, starts playback, shows a toast or downloads the attachment again.
 * startPlayVoice opens a new MediaPlayer on the message's local file, routes sound to the earpiece
 * or the speaker according to IMSettingManager, marks the message read and starts the row's
 * animation. In speaker mode it also registers for proximity readings, which switch the route
 * while the phone is near the ear; stopPlayVoice releases the player and unregisters. The listener
 * is cast to ChatFragment throughout, so it must be one.
 */
package app.notice.util;

import android.app.Activity;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.widget.Toast;

import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMVoiceMessageBody;
import com.hyphenate.easeui.widget.chatrow.EaseChatRow;
import com.prirarix.whistle.R;
import com.prirarix.whistle.common.app.WhistleApplication;
import com.prirarix.whistle.common.manager.IMSettingManager;

import app.chat.group.ChatFragment;
import app.chat.row.VoiceChatRow;
import app.text.TextHelper;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class VoicePlayer implements SensorEventListener {
	public final static String TAG = VoicePlayer.class.getSimpleName();
	public MediaPlayer mediaPlayer;
	/**
	 * Set by playVoice; ackVoiceMessage, startPlayVoice and stopPlayVoice dereference it, so
	 * playVoice must run first.
	 */
	public EMMessage currentMessage;
	public PlaybackListener listener;
    public Context context;
	public List<EMMessage> pendingMessages = new ArrayList<>();
    /**
     * Static, so shared by all players: the id of the message that is playing. It is set at start
     * and cleared on stop or a failed prepare, and is null when nothing plays.
     */
    public static String playingMsgId;
    /**
     * Guards stopPlayVoice so the player is stopped and released once per playback.
     */
    public boolean isPlaying = false;
    public final SensorManager sensorManager;
    /**
     * Null when the device has no proximity sensor, since getDefaultSensor returns null then.
     */
    public final Sensor proximitySensor;
    public IMSettingManager settingManager;
    /**
     * Assigned in startPlayVoice. onSensorChanged uses it, which only happens after the sensor
     * registration made there.
     */
    public AudioManager audioManager;
    
	public VoicePlayer(PlaybackListener listener, Context context) {
        this.listener = listener;
	    this.context = context;
	    settingManager = WhistleApplication.instance.imSettingManager;

	    sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
	    proximitySensor = sensorManager.getDefaultSensor(Sensor.TYPE_PROXIMITY);
	}

	public final void ackVoiceMessage() {
		// Only received messages are acknowledged or marked as listened; sent ones are left as
		// they are.
		if (currentMessage.direct() == EMMessage.Direct.RECEIVE) {
			if (!currentMessage.isAcked()) {
			    try {
                    EMMessage.ChatType chatType = currentMessage.getChatType();
                    // Marked acked before the read receipt is sent and reset on failure, so a
                    // later play tries again. Group and chat-room messages get no receipt.
                    currentMessage.setAcked(true);
                    if (chatType != EMMessage.ChatType.GroupChat
                            && chatType != EMMessage.ChatType.ChatRoom) {
                        // 如果是单聊消息，发送已读回执
                        EMClient.getInstance().chatManager().ackMessageRead(
                          currentMessage.getFrom(), currentMessage.getMsgId());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    currentMessage.setAcked(false);
                }
			}
			if (!currentMessage.isListened()) {
				EMClient.getInstance().chatManager().setVoiceMessageListened(currentMessage);
			}
		}
	}

	public final void startPlayVoice() {
        playingMsgId = currentMessage.getMsgId();
        mediaPlayer = new MediaPlayer();
        EMVoiceMessageBody voiceBody = (EMVoiceMessageBody) currentMessage.getBody();

        audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        // Headphone mode plays through the earpiece on the voice-call stream and skips the sensor.
        // Otherwise context is cast to Activity, so it must be one, and sound goes to the speaker.
        if (settingManager.isHeadPhoneModel()) {
            audioManager.setSpeakerphoneOn(false);
            audioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_VOICE_CALL);
        } else {
            ((Activity) context).setVolumeControlStream(AudioManager.STREAM_MUSIC);
            sensorManager.registerListener(this, proximitySensor, SensorManager.SENSOR_DELAY_NORMAL);
            AppLogger.debug(TAG, "register sensor listener ");

            audioManager.setMode(AudioManager.MODE_NORMAL);
            audioManager.setSpeakerphoneOn(true);
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        }

        try {
            mediaPlayer.setDataSource(voiceBody.getLocalUrl());
            // prepare() reads the local file synchronously; a missing or unreadable file throws
            // IOException, which is handled below.
            mediaPlayer.prepare();
            mediaPlayer.setOnErrorListener(new AudioErrorListener(this));
            mediaPlayer.setOnCompletionListener(new AudioCompletionListener(this));
            mediaPlayer.start();
            isPlaying = true;
            // The message is acknowledged only once playback has started.
            ackVoiceMessage();
            PlaybackListener listener = this.listener;
            String msgId = currentMessage.getMsgId();
            EaseChatRow row =
                    ((ChatFragment) listener).messageList.getChatRowById(msgId);
            // instanceof also rejects null, so no animation runs when no VoiceChatRow matches the
            // id.
            if (row != null && row instanceof VoiceChatRow) {
                ((VoiceChatRow) row).startVoiceAnimation();
            }

            AppLogger.debug(TAG, "onStart msgId ---> " + msgId);

        } catch (IOException e) {
            e.printStackTrace();
            String msgId = currentMessage.getMsgId();
            ((ChatFragment) listener).onSendFailed(msgId);
            // Undoes the sensor registration and the playing state so the message is no longer
            // shown as playing.
            sensorManager.unregisterListener(this);
            playingMsgId = null;
            isPlaying = false;
        }
    }

    // Plays the voice message, or starts downloading it again if the download failed.
	final public void playVoice(EMMessage message) {
		currentMessage = message;
		EMVoiceMessageBody voiceBody = (EMVoiceMessageBody) message.getBody();
        // Sent messages play straight from their local path. Received ones need SUCCESS status and
        // an existing file; otherwise only an error is logged.
        if (message.direct() == EMMessage.Direct.SEND) {
            AppLogger.debug(TAG, TextHelper.newStringBuilder("play send voice ---> ").append(message.getMsgId()).toString());
            voiceBody.getLocalUrl();
            this.startPlayVoice();
        } else if (message.status() == EMMessage.Status.SUCCESS) {
            File file = new File(voiceBody.getLocalUrl());
            boolean isFile = file.exists() && file.isFile();
            if (isFile) {
                voiceBody.getLocalUrl();
                this.startPlayVoice();
            } else {
                AppLogger.error(TAG, "file not exist");
            }
        } else if (message.status() == EMMessage.Status.INPROGRESS) {
            // 0 is Toast.LENGTH_SHORT.
            Toast.makeText(context, R.string.Is_download_voice_click_later, 0).show();
        } else if (message.status() == EMMessage.Status.FAIL) {
            Toast.makeText(context, R.string.Is_download_voice_click_later, 0).show();
            // After a failed download the attachment is fetched again off the main thread; nothing
            // here plays it when the download ends.
            AsyncTask<Void, Void, Void> downloadTask = new AsyncTask<Void, Void, Void>() {
                @Override
                protected Void doInBackground(Void ... param) {
                    EMClient.getInstance().chatManager().downloadAttachment(message);
                    return null;
                }

                @Override
                protected void onPostExecute(Void result) {
                    super.onPostExecute(result);
                }
            };
            downloadTask.execute();
        }
	}

	public void stopPlayVoice() {
		// Does nothing unless a playback is running.
		if (mediaPlayer != null && isPlaying) {
            mediaPlayer.stop();
            mediaPlayer.release();
            String msgId = currentMessage.getMsgId();
            ((ChatFragment) listener).onSendStopped(msgId);
            playingMsgId = null;
            isPlaying = false;
            // Mirrors the condition under which startPlayVoice registered the sensor.
            if (!(settingManager.isHeadPhoneModel())) {
                sensorManager.unregisterListener(this);
                AppLogger.debug(TAG, "unregister sensor listener ");
            }
        }
	}

    @Override
    public void onSensorChanged(SensorEvent event) {
        float max = proximitySensor.getMaximumRange();
        // A reading at the sensor's maximum range counts as nothing near and uses the speaker. Any
        // lower reading uses the earpiece; for example, 0.0 against a maximum of 5.0.
        if (event.values[0] == max) {
            audioManager.setSpeakerphoneOn(true);
            audioManager.setMode(AudioManager.MODE_NORMAL);
            AppLogger.debug(TAG, "onSensorChanged: " + " -----> normal");
        } else {
            audioManager.setSpeakerphoneOn(false);
            audioManager.setMode(AudioManager.MODE_IN_CALL);
            AppLogger.debug(TAG, "onSensorChanged: " + " -----> in call");
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }

    /**
     * Marker interface with no methods; playback events reach the screen through the ChatFragment
     * cast instead.
     */
    public interface PlaybackListener {}
}
