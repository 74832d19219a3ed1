/*
 * Runnable that, when run, clears the selection of the TagList it was given.
 */
package app.store.home;

import com.galmebex.readlib.v3.view.TagList;

public final class TagListRunnable implements Runnable {
    public final TagList tagList;

    public TagListRunnable(TagList tagList) {  this.tagList = tagList; }


    @Override
    public final void run() {
        tagList.clearSelection();
    }


}
