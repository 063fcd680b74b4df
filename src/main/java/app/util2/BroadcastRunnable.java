/*
 * Sends a local broadcast of one fixed action when run, so the send can be posted or scheduled as
 * a Runnable.
 */
package app.util2;

public final class BroadcastRunnable implements Runnable {

    public final String action;

    public BroadcastRunnable(String action) {
        this.action = action;
    }

    @Override
    public void run() {
        LocalBroadcastUtils.sendAction(action);
    }
}
