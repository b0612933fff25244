/*
 * One shared fixed pool of two threads. Jobs passed to execute run at most two at a time, and
 * later ones wait in the executor's queue.
 */
package com.normemex.voice.common.utils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The app's background threads for short jobs (reading assets, parsing).
 */
public final class ThreadPool {

    private static final ThreadPool INSTANCE = new ThreadPool();
    /**
     * Daemon threads do not hold the process open. All of them share the name "app-pool".
     */
    private final ExecutorService executor = Executors.newFixedThreadPool(2, r -> {
        Thread t = new Thread(r, "app-pool");
        t.setDaemon(true);
        return t;
    });

    private ThreadPool() {
    }

    public static ThreadPool getInstance() {
        return INSTANCE;
    }

    public void execute(Runnable task) {
        executor.execute(task);
    }
}
