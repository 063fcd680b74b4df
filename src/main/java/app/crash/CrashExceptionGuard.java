/*
 * Uncaught-exception handler that first hands the crash to CrashState.handler, if one is set, and
 * prints anything that handler throws. On the main thread it then never returns: it reruns
 * Looper.loop() forever so the thread keeps handling messages, and each later exception thrown out
 * of the loop is printed and logged only while a handler is set. On any other thread the method
 * returns after reporting.
 */
package app.crash;

import android.os.Looper;

import app.notice.util.AppLogger;

import java.util.Objects;

public final class CrashExceptionGuard implements Thread.UncaughtExceptionHandler {
    @Override
    public final void uncaughtException(Thread thread, Throwable th) {
        CrashHandlerBase handler = CrashState.handler;
        if (handler != null) {
            try {
                handler.handleException(thread, th);
            } catch (Throwable th1) {
                th1.printStackTrace();
            }
        }
        if (thread == Looper.getMainLooper().getThread()) {
            // 主线程出错后重新进入消息循环，保持应用继续运行
            while (true) {
                try {
                    Looper.loop();
                } catch (Throwable th2) {
                    if (CrashState.handler != null) {
                        Objects.requireNonNull(CrashState.handler);
                        try {
                            th2.printStackTrace();
                            AppLogger.warn("CrashHandler", "--->onBandageExceptionHappened:  " + th2.getMessage());
                        } catch (Throwable th3) {
                            th3.printStackTrace();
                        }
                    }
                }
            }
        }
    }
}
