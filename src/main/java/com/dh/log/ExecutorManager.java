package com.dh.log;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * Runs tasks on one shared background thread, either at once or after a delay in milliseconds.
 * Null tasks are ignored.
 */
public class ExecutorManager {
    private static Executor executors = Executors.newSingleThreadScheduledExecutor();

    public static void post(Runnable runnable) {
        if (runnable != null)
            executors.execute(runnable);
    }

    public static void postDelay(Runnable runnable, long time) {
        if (runnable != null)
            ((ScheduledExecutorService)executors).schedule(runnable,time, TimeUnit.MILLISECONDS);
    }
}
