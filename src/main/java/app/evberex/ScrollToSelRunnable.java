/*
 * Scrolls the owner's tag list horizontally to the x position of the selected tag's view, keeping
 * the vertical offset at zero; when the list finds no selection it does nothing.
 */
package app.evberex;

import com.galmebex.readlib.v3.view.TagList;

public final class ScrollToSelRunnable implements Runnable {

    public final BookListCtl owner;


    public ScrollToSelRunnable(EvbeRexListCtl owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        final TagList.Selection selection = owner.tagList.findSelection();
        if (selection != null) {
            final float x = selection.getView().getX();
            //noinspection SuspiciousNameCombination
            owner.tagList.smoothScrollTo((int) x, 0);
        }
    }
}
