/*
 * Contract that CrashExceptionGuard calls with the crashed thread and its throwable.
 */
package app.crash;

public abstract class CrashHandlerBase {

    public abstract void handleException(Thread thread, Throwable ex);

}
