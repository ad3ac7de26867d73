/*
 * Lazily creates one shared executor on first request and returns that same executor afterwards;
 * the lock keeps concurrent first calls from building two.
 */
package app.util2;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class ThreadPoolUtil {
    public static ThreadPoolExecutor executor;

    public static synchronized ThreadPoolExecutor getExecutor() {
        if (executor == null) {
            int corePoolSize = 10;
            int maximumPoolSize = corePoolSize * 2;
            int keepAliveTime = 5 * 60 * 1000;
            // Threads beyond the 10 core ones start only once these 10 queue slots are full; with
            // 20 running and 10 queued, further tasks are rejected.
            ArrayBlockingQueue<Runnable> arrayBlockingQueue = new ArrayBlockingQueue<>(corePoolSize);
            executor = new ThreadPoolExecutor(corePoolSize, maximumPoolSize, keepAliveTime, TimeUnit.MILLISECONDS, arrayBlockingQueue);
        }
        return executor;
    }
}
