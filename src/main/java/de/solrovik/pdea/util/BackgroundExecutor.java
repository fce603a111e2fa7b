/*
 * Keeps one process-wide thread pool sized to the CPU count, plus a synchronized list of the tasks
 * now running. The pool's before and after hooks update that list and log its size at debug level.
 * Work sent through submit(Runnable) is wrapped in a FutureTask whose toString shows the submitted
 * runnable. Callers reach the pool only through getExecutor().
 */
package de.solrovik.pdea.util;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.FutureTask;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.RunnableFuture;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class BackgroundExecutor {
    private static final int cpuCount = Runtime.getRuntime().availableProcessors();
    /**
     * The queue is unbounded, so the pool never grows past its core size of cpuCount threads. The
     * maximum of cpuCount + 2 and the 10-minute idle timeout for extra threads therefore have no
     * effect.
     */
    private static final LinkedBlockingQueue<Runnable> taskQueue = new LinkedBlockingQueue<>();
    private static final List<Runnable> runningTasks = Collections.synchronizedList(new ArrayList<>());
    private static final ThreadPoolExecutor executor = new ThreadPoolExecutor(
            cpuCount, cpuCount + 2, 10, TimeUnit.MINUTES,
            taskQueue,
            Executors.defaultThreadFactory()) {

        @Override
        protected void afterExecute(Runnable r, Throwable t) {
            super.afterExecute(r, t);
            // Runs on the worker thread after the task, even when it threw, and removes the same
            // object that beforeExecute added.
            runningTasks.remove(r);

            AppLogger.logDebug("current Running thread calls: " + runningTasks.size());
        }

        @Override
        protected void beforeExecute(Thread t, Runnable r) {
            super.beforeExecute(t, r);
            runningTasks.add(r);
            AppLogger.logDebug("current Running thread calls: " + runningTasks.size());
        }

        @Override
        protected <T> RunnableFuture<T> newTaskFor(Runnable runnable, T value) {
            return new FutureTask<T>(runnable, value) {
                @Override
                public String toString() {
                    return runnable.toString();
                }
            };
        }
    };

    public static ThreadPoolExecutor getExecutor() {
        return executor;
    }
}
