/*
 * One fixed thread pool, built when the class loads, runs every task handed to execute;
 * getExecutor returns that same pool, so work submitted either way shares its threads.
 */
package com.alretec.reader.util;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Runs work off the main thread on the app's shared pool.
 */
public class BackgroundTasks {
    /**
     * The thread count is the core count held between 2 and 4: 8 cores give 4 threads, 1 core
     * gives 2.
     */
    private static final ExecutorService EXECUTOR = Executors.newFixedThreadPool(
            Math.max(2, Math.min(4, Runtime.getRuntime().availableProcessors())), new ThreadFactory() {
                private final AtomicInteger count = new AtomicInteger();

                @Override
                public Thread newThread(Runnable r) {
                    // Threads are named background-1, background-2 and so on in creation order; as
                    // daemon threads they do not keep the JVM alive.
                    Thread thread = new Thread(r, "background-" + count.incrementAndGet());
                    thread.setDaemon(true);
                    return thread;
                }
            });

    public static void execute(Runnable task) {
        EXECUTOR.execute(task);
    }

    public static ExecutorService getExecutor() {
        return EXECUTOR;
    }
}
