package storage;

import com.galmebex.dp.books.android.setting.storage.StorageInfoView;

/** Requests a new layout of the storage info view. */
public final class LayoutRunnable implements Runnable
{
    public final StorageInfoView view;

    public LayoutRunnable(final StorageInfoView view)
    {
        this.view = view;
    }

    @Override
    public void run()
    {
        // Meant to be posted to the view's queue, so the layout request runs later on the UI
        // thread.
        this.view.requestLayout();
    }
}
