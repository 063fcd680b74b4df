/*
 * Plays sounds and vibration for incoming notifications, plus short feedback tones. The
 * constructor loads five clips into a shared SoundPool and stores the pool, vibrator and settings
 * manager in static fields, so the static play methods only work after one instance has been
 * built. playNotification throttles itself to once per three seconds. It vibrates when vibration
 * is enabled and the ringer is not silent, and it picks the agenda or message clip by push service
 * id.
 */
package app.album.picker;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Vibrator;

import com.prirarix.whistle.R;
import com.prirarix.whistle.common.app.WhistleApplication;
import com.prirarix.whistle.common.manager.IMSettingManager;

/**
 * 推送通知的声音播放与提示类
 */

public class NotificationSounder {
    public WhistleApplication app;
    public static Vibrator vibrator;
    public static SoundPool soundPool;
    public static IMSettingManager settingManager;
    public static int messageSoundId;
    public static int agendaSoundId;
    public static int diSoundId;
    public static int errorSoundId;
    public static int successSoundId;
    /**
     * Time of the last playNotification call in milliseconds, used to throttle it.
     */
    public long lastPlayTime = 0;

    public NotificationSounder(WhistleApplication app) {
        this.app = app;
        settingManager = app.imSettingManager;
        vibrator = (Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE);
        // At most two streams play at once, on the notification audio stream.
        soundPool = new SoundPool(2, AudioManager.STREAM_NOTIFICATION, 0);
        messageSoundId = soundPool.load(app, R.raw.msg, 1);
        agendaSoundId = soundPool.load(app, R.raw.agenda, 1);
        diSoundId = soundPool.load(app, R.raw.di, 1);
        errorSoundId = soundPool.load(app, R.raw.error, 1);
        successSoundId = soundPool.load(app, R.raw.success, 1);
    }

    public static void playErrorSound() {
        if (settingManager.isSoundEnabled()) {
            soundPool.play(errorSoundId, 1, 1, 0, 0, 1);
        }
    }

    public static void playSuccessSound() {
        if (settingManager.isSoundEnabled()) {
            soundPool.play(successSoundId, 1, 1, 0, 0, 1);
        }
    }

    public void playNotification(int pushServiceId) {
        long currentTime = System.currentTimeMillis();
        // For example, with calls at 10000 and 12000 ms the second is skipped. lastPlayTime is
        // updated even for skipped calls, so calls that keep arriving under three seconds apart
        // keep suppressing sound.
        if (currentTime - lastPlayTime > 3000) {
            boolean isOff = false;
            // 静音模式
            AudioManager audioManager = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
            if (audioManager.getRingerMode() == AudioManager.RINGER_MODE_SILENT) {
                isOff = true;
            }

            //振动
            WhistleApplication.instance.getCurrentUser();
            settingManager.loadSettings();
            if (settingManager.vibrateEnabled && !isOff) {
                vibrator.vibrate(100);
            }
            //发声
            if (pushServiceId != 10002) {
                if (settingManager.isSoundEnabled()) {
                    soundPool.play(messageSoundId, 1, 1, 0, 0, 1);
                }
            } else if (settingManager.isSoundEnabled()) {
                // 10002 plays the agenda sound, looped twice
                soundPool.play(agendaSoundId, 1, 1, 0, 2, 1);
            }
        }
        lastPlayTime = currentTime;
    }
}
