/*
 * A background thread whose looper backs the activity's handler. Once the looper is ready, it
 * creates that handler and posts the crash-file listing to it.
 */
package app.setting.eggshell;

import android.os.Handler;
import android.os.HandlerThread;

import com.prirarix.whistle.module.setting.view.EggshellActivity;

public class LocationThread extends HandlerThread {
    public final EggshellActivity activity;

    public LocationThread(EggshellActivity activity, String name) {
        super(name);
        this.activity = activity;
    }

    @Override
    public void onLooperPrepared() {
        super.onLooperPrepared();
        activity.handler = new Handler(getLooper());
        activity.handler.post(new FileListLoader(activity));
    }
}
