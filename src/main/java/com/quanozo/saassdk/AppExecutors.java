/*
 * Static dispatch points over one main-thread Handler and three executors. The io and worker
 * executors are single-threaded, so each runs its tasks one at a time in submission order, while
 * background is a cached pool that runs tasks concurrently.
 */
package com.quanozo.saassdk;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 线程调度：主线程、IO（网络、解压）、工作线程、后台线程
 */
final class AppExecutors {

    private static final Handler mainHandler = new Handler(Looper.getMainLooper());
    private static final ExecutorService io = Executors.newSingleThreadExecutor();
    private static final ExecutorService worker = Executors.newSingleThreadExecutor();
    private static final ExecutorService background = Executors.newCachedThreadPool();

    private AppExecutors() {
    }

    static void runOnMain(Runnable runnable) {
        // Already on the main thread, the task runs inline and finishes before runOnMain returns;
        // from any other thread it is queued on the main looper.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            mainHandler.post(runnable);
        }
    }

    static void runOnIo(Runnable runnable) {
        io.execute(runnable);
    }

    static void runOnWorker(Runnable runnable) {
        worker.execute(runnable);
    }

    static void runInBackground(Runnable runnable) {
        background.execute(runnable);
    }
}
