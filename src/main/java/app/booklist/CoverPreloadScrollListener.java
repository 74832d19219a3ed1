package app.booklist;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Preloads the items following the last visible one of a {@link LinearLayoutManager}.
 * Stops for good once the end of the list is reached.
 */
public class CoverPreloadScrollListener extends RecyclerView.OnScrollListener {
    public final PreloadCallback callback;
    public boolean stopped = false;
    public CoverPreloadScrollListener(PreloadCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
        // Once stopped, the listener never preloads again, even if items are added later.
        if (stopped) {
            return;
        }
        RecyclerView.LayoutManager lm = recyclerView.getLayoutManager();
        // GridLayoutManager extends LinearLayoutManager, so grids are handled too. Other managers
        // are ignored.
        if (!(lm instanceof LinearLayoutManager)) {
            return;
        }
        LinearLayoutManager llm = (LinearLayoutManager) lm;
        int position = llm.findLastVisibleItemPosition();
        PreloadCallback callback = this.callback;
        // Mode 0 preloads the next 36 items, any other mode the next 12.
        int numberToPreload = callback.getPreloadMode() == 0 ? 36 : 12;
        for (int i = position + 1; i <= position + numberToPreload ; i++) {
            // Reaching the item count sets stopped for good.
            if (i >= callback.getItemCount3()) {
                stopped = true;
                break;
            }
            callback.preloadItem(i);
        }
    }

    /**
     * Supplies the item count and preload mode, and preloads single items.
     */
    public interface PreloadCallback {
        int getPreloadMode();
        void preloadItem(int position);
        int getItemCount3();
    }
}
