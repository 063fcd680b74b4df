/*
 * Shuts the app down: calls MobclickAgent.onKillProcess, sends the close-myself broadcast with
 * TRUE, then queues ProcessExitTask on the worker handler 50 ms later.
 */
package app.crash;

import com.prirarix.baselib.BaseApplication;
import com.umeng.analytics.MobclickAgent;

import app.util2.LocalBroadcastUtils;

public final class CloseAppTask implements Runnable {
    @Override
    public void run() {
        MobclickAgent.onKillProcess(BaseApplication.instance);
        LocalBroadcastUtils.sendActionWithData("com.prirarix.whistle.close_myself", Boolean.TRUE);
        BaseApplication.instance.workerHandler.postDelayed(new ProcessExitTask(), 50);
    }
}
