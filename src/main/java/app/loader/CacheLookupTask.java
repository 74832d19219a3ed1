/*
 * Routes an image request by where its data lives. If the disk cache already has a file for the
 * request's URI, the request goes to cacheExecutor; otherwise it goes to networkExecutor. Both
 * executors on the manager must be set before run.
 */
package app.loader;

public final class CacheLookupTask implements Runnable {
    public final ImageRequest mPara;
    public final DownloadManager mMgr;

    public CacheLookupTask(DownloadManager mgr, final ImageRequest para) {
        mMgr = mgr;
        mPara = para;
    }

    @Override
    public final void run() {
        final DownloadManager mgr = mMgr;

        if (mgr.config.diskCache.fileFor(mPara.uri).exists()) {
            //Note: Use cache thread pool for "local read".
            mgr.cacheExecutor.submit(mPara);
        } else {
            //Note: Use network thread pool for "remote download".
            mgr.networkExecutor.submit(mPara);
        }
    }
}
