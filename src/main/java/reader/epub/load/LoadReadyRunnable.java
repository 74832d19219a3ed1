package reader.epub.load;

// 標記 webView 並在 UI thread 執行 LoadObserver.onReady().
//
public final class LoadReadyRunnable implements Runnable {
    public final LoadObserver observer;
    public LoadReadyRunnable(LoadObserver o) {
        observer = o;
    }

    @Override
    public final void run() {
        // Sets loadTimedOut on the webView before onReady() runs, so the flag is already set when
        // the subclass reacts.
        observer.webView.loadTimedOut = true;
        observer.onReady();
    }
}
