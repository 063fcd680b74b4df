/*
 * On a continuous click, sends the same close-myself broadcast as CloseAppTask and queues
 * ProcessExitTask 50 ms later, without the MobclickAgent call CloseAppTask makes first.
 */
package app.crash;

import android.view.View;

import com.prirarix.baselib.BaseApplication;

import app.listener.ContinuousClickListener;
import app.util2.LocalBroadcastUtils;

public class CloseMyselfClickListener extends ContinuousClickListener {
    public CloseMyselfClickListener(DialogHolder dialogHolder, int i) {
        // The int is passed unchanged to ContinuousClickListener.
        super(i);
    }

    @Override
    public void onContinuousClick(View view) {
        LocalBroadcastUtils.sendActionWithData("com.prirarix.whistle.close_myself", Boolean.TRUE);
        BaseApplication.instance.workerHandler.postDelayed(new ProcessExitTask(), 50);
    }
}
