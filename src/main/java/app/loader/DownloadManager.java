/*
 * Holds the loader configuration, the executors that CacheLookupTask submits to, a synchronized
 * map of pending requests keyed by integer, and atomic started and paused flags. The executor
 * fields are plain and start null; createExecutor returns a new pool each call without storing it.
 */
package app.loader;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

public final class DownloadManager {
    public final LoaderConfig config;

    public ThreadPoolExecutor networkExecutor;
    public ExecutorService executorService;
    public ThreadPoolExecutor cacheExecutor;

    public final Map<Integer, String> pendingRequests = Collections.synchronizedMap(new HashMap());
    public final WeakHashMap weakReferences = new WeakHashMap();
    public final AtomicBoolean started = new AtomicBoolean(false);
    public final AtomicBoolean paused = new AtomicBoolean(false);

    public DownloadManager(LoaderConfig config) {
        this.config = config;
    }

    /**
     * Core and maximum size are both threadPoolSize, so the pool is fixed and the zero keep-alive
     * never retires threads. The queue is unbounded, so extra tasks wait instead of being
     * rejected; with a size of 3, a fourth task queues until a thread frees.
     */
    public final ThreadPoolExecutor createExecutor() {
        LoaderConfig cfg = this.config;

        LinkedBlockingQueue<Runnable> l = new LinkedBlockingQueue<>();

        return new ThreadPoolExecutor(
            cfg.threadPoolSize, cfg.threadPoolSize, 0L,
            TimeUnit.MILLISECONDS,
            l,
            cfg.threadFactory
        );
    }
}
