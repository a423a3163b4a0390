// Stands in for the maker's framework thread pool (com.framework.core.util.ThreadPool).
package com.framework.core.util;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ThreadPool {
    private static ExecutorService executor;

    public static synchronized void execute(Runnable task) {
        if (executor == null) executor = Executors.newCachedThreadPool();
        executor.execute(task);
    }

    public static synchronized void shutdown() {
        if (executor != null) executor.shutdown();
        executor = null;
    }
}
