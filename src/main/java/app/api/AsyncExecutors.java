/*
 * Holds the shared thread pool that runs API requests off the main thread. execute wraps each
 * ApiRequest in an HttpTask and submits it to a pool of 5 core threads, which can grow to 256 and
 * is fed by a 10-slot queue. The same static initializer also creates a Handler on the main
 * looper.
 */
package app.api;

import android.os.Handler;
import android.os.Looper;

import app.text.TextHelper;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Executor;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.PriorityBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public class AsyncExecutors {
    public static final ThreadFactory threadFactory;
    public static final BlockingQueue<Runnable> workQueue;
    public static final Executor executor;
    public static final Handler mainHandler;

    static {
        PriorityBlockingQueue<Runnable> temp = new PriorityBlockingQueue<>();
        threadFactory = new ThreadFactory() {
            public final AtomicInteger threadCounter = new AtomicInteger(1);

            @Override
            public Thread newThread(Runnable runnable) {
                // Threads are named "AsyncTask #1", "AsyncTask #2" and so on, numbered from a
                // counter shared by the factory.
                StringBuilder builder = TextHelper.newStringBuilder("AsyncTask #");
                int threadNumber = this.threadCounter.getAndIncrement();
                builder.append(threadNumber);
                return new Thread(runnable, builder.toString());
            }
        };
        // ThreadPoolExecutor adds threads beyond the 5 core ones only when these 10 slots are
        // full, up to 256 threads. After that it rejects the task with RejectedExecutionException.
        workQueue = new LinkedBlockingQueue(10);
        // Threads above the core count are released after 1 second idle.
        executor = new ThreadPoolExecutor(5,
                256,
                1L,
                TimeUnit.SECONDS,
                workQueue,
                threadFactory);
        // Handler bound to the main looper, for posting work onto the UI thread.
        mainHandler = new Handler(Looper.getMainLooper());
    }

    /**
     * A rejected or failing submission is printed and dropped, so that request never runs.
     */
    public static void execute(ApiRequest request) {
        try {
            HttpTask httpTask = new HttpTask(request);
            executor.execute(httpTask);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
