package com.evmelix.castkit.utils;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Runs work off the main thread. A Task starts after its delay; tasks that name the same serial
 * run one at a time in the order given, others run in parallel.
 */
public class BackgroundExecutor {
    private static final AtomicInteger THREAD_COUNT = new AtomicInteger();
    private static final ThreadFactory FACTORY = r -> {
        Thread t = new Thread(r, "cast-background-" + THREAD_COUNT.incrementAndGet());
        // Daemon threads, so queued or delayed work never keeps the process alive.
        t.setDaemon(true);
        return t;
    };
    /**
     * At least two threads even on a single-core device, so one long task does not hold up every
     * other one.
     */
    private static final ScheduledExecutorService POOL =
            Executors.newScheduledThreadPool(Math.max(2, Runtime.getRuntime().availableProcessors()), FACTORY);
    /**
     * One single-thread executor per serial name, read and filled only under executorFor's lock;
     * entries are never removed.
     */
    private static final Map<String, ScheduledExecutorService> SERIALS = new HashMap<>();

    public abstract static class Task implements Runnable {
        private final String id;
        private final long delay;
        private final String serial;

        /**
         * @param id     names the task (may be "")
         * @param delay  milliseconds to wait before it runs
         * @param serial tasks with the same non-empty serial never run at the same time
         */
        public Task(String id, long delay, String serial) {
            this.id = id;
            this.delay = delay;
            this.serial = serial;
        }

        public abstract void execute();

        @Override
        public void run() {
            execute();
        }
    }

    /**
     * Runs as soon as a pool thread is free, with no delay and no serial order.
     */
    public static void execute(Runnable runnable) {
        POOL.execute(runnable);
    }

    public static void execute(Task task) {
        // A negative delay runs the task at once.
        executorFor(task.serial).schedule(task, Math.max(0, task.delay), TimeUnit.MILLISECONDS);
    }

    /**
     * synchronized so two first callers of the same serial get one executor, keeping that serial's
     * order; null and "" both use the shared pool.
     */
    private static synchronized ScheduledExecutorService executorFor(String serial) {
        if (TextUtils.isEmpty(serial)) {
            return POOL;
        }
        ScheduledExecutorService executor = SERIALS.get(serial);
        if (executor == null) {
            executor = Executors.newSingleThreadScheduledExecutor(FACTORY);
            SERIALS.put(serial, executor);
        }
        return executor;
    }
}
