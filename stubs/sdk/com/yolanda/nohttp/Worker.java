// Stand-in for NoHttp (com.yolanda.nohttp, not served by any registry): the worker threads and
// the delivery to the main thread shared by the request and download queues.
package com.yolanda.nohttp;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * 请求在后台线程（守护线程，空闲 60 秒后回收）执行，回调投递到主线程 Looper。
 */
public final class Worker {

    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread thread = new Thread(r, "NoHttp-worker");
            thread.setDaemon(true);
            return thread;
        }
    });

    private Worker() {
    }

    public static void execute(Runnable task) {
        EXECUTOR.execute(task);
    }

    public static void post(Runnable task) {
        new Handler(Looper.getMainLooper()).post(task);
    }
}
