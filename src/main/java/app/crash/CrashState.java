/*
 * Process-wide static state; handler is what CrashExceptionGuard reports crashes to.
 */
package app.crash;

public final class CrashState {
    public static CrashHandlerBase handler;
    public static boolean exiting;
}
