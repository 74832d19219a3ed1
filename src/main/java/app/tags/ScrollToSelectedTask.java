/*
 * Runnable that, when run, scrolls the tag list it was given back to offset (0, 0).
 */
package app.tags;

import com.galmebex.readlib.v3.view.TagList;

/**
 * 將 Tag 列表捲到前面。
 */
public final class ScrollToSelectedTask implements Runnable {
    
    public final TagList tagList;

    public ScrollToSelectedTask(TagList tagList) {
        this.tagList = tagList;
    }

    @Override
    public final void run() {
        tagList.scrollTo(0, 0);
    }
}
