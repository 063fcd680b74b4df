/*
 * Ends the process with exit status 1; CloseAppTask posts it 50 ms delayed.
 */
package app.crash;

public final class ProcessExitTask implements Runnable {
    @Override
    public void run() {
        System.exit(1);
    }
}
