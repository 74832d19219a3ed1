package app.shelf2;

import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.galmebex.dp.books.android.R;

import appbase.App2;
import app.decode.DownloadTask;
import app.util3.Logger;
import app.model2.BookDetail;
import app.shelf.ShelfBookItem;
import app.shelf.ui.MenuCancelListener;
import app.shelf.ui.MenuDismissListener;
import app.shelf.ui.ShelfBookMenu;
import app.ui.AnalyticsActivity;
import app.ui.BaseActivity;
import view.effects.ViewEffects;

/**
 * Bottom menu for a shelf book with the items remove file, share and download again.
 */
public abstract class ShelfBookMenuController extends ShelfBookMenu<AnalyticsActivity<?, ?>> {

    /**
     * The book the menu was opened for
     */
    @Nullable
    public ShelfBookItem book;

    /**
     * The view the menu was opened from
     */
    @Nullable
    public View anchorView;

    /**
     * Tag passed on to onDownloadAgain
     */
    @Nullable
    public String tag;

    /**
     * Download listener passed on when the book row is rebound after removal
     */
    @Nullable
    public DownloadTask.Listener sourceInfo;

    /**
     * Constructor
     */
    public ShelfBookMenuController(
            @NonNull AnalyticsActivity<?, ?> owner,
            @NonNull RelativeLayout parentView) {
        super(owner, parentView);
    }

    /**
     * Dismisses the menu
     */
    @Override
    public final void hide() {
        // Clears the book and anchor so later clicks on stale listeners do nothing; tag and
        // sourceInfo are left as they were.
        this.book = null;
        this.anchorView = null;
        RelativeLayout v = (RelativeLayout) parentView.findViewById(R.id.rlShelfBookMenu);
        if (v != null) {
            ViewEffects.fadeOut(v);
            parentView.removeView(v);
        }
    }

    /**
     * Event handler for download again event.
     * Attention: This method is called inside the main UI thread.
     */
    public abstract void onBookRemoved(@NonNull BookDetail book);

    /**
     * Event handler for the download again menu item.
     */
    public abstract void onDownloadAgain(@NonNull ShelfBookItem book,
                                         @NonNull View anchorView,
                                         @Nullable String tag);

    /**
     * Displays the menu
     *
     * @param book           the book to be operated
     * @param anchorView     the view the menu is opened from
     * @param tag            passed on to onDownloadAgain
     * @param downloadTask   download listener of the book row
     */
    public final void show(
            @NonNull ShelfBookItem book,
            @NonNull View anchorView,
            @Nullable String tag,
            @Nullable DownloadTask.Listener downloadTask) {
        // Fields are set before the duplicate check, so a second show while a menu is open
        // replaces the target of the menu already shown.
        this.book = book;
        this.anchorView = anchorView;
        this.tag = tag;
        this.sourceInfo = downloadTask;

        // Only one menu at a time
        if (parentView.findViewById(R.id.rlShelfBookMenu) != null) {
            Logger.error("AbsRlShelfBookMenuCtl.show(): mParentView.findViewById(R.id.rlShelfBookMenu) != null");
            return;
        }

        final BaseActivity owner = this.owner;

        // Container layout (has a "dim lights" background to make focus on the dialog instead)
        RelativeLayout v = new RelativeLayout(owner);
        v.setId(R.id.rlShelfBookMenu);
        v.setBackgroundResource(R.color.whole_screen_mask);
        // A tap on the dimmed area outside the items dismisses the menu.
        v.setOnClickListener(new MenuDismissListener(this));

        // The LinearLayout in container
        LinearLayout ll = new LinearLayout(owner);
        ll.setOrientation(LinearLayout.VERTICAL);

        // Add all menu items
        addMenuItem(ll, owner.getStringFormatted(R.string.remove_file), new RemoveBookClickListener(this));
        addMenuItem(ll, owner.getStringFormatted(com.radaee.viewlib.R.string.share), new ShareBookClickListener(this));
        String download = owner.getStringFormatted(R.string.download_again);
        addMenuItem(ll, download, new PresenterClickListener(this));

        // Cancel button
        TextView tv = new TextView(owner);
        tv.setBackgroundResource(R.color.C1);
        tv.setGravity(Gravity.CENTER);
        tv.setTextColor(ContextCompat.getColor(owner, R.color.C2));
        tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, owner.getDimenPixelSize(R.dimen.H2));
        String cancel = owner.getStringFormatted(R.string.cancel);
        tv.setText(cancel);
        tv.setOnClickListener(new MenuCancelListener(this));
        ViewEffects.applyPressEffectColor(tv, App2.PRESS_COLOR);
        int height = owner.getDimenPixelSize(R.dimen.height_56);
        ll.addView(tv, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, height));

        // Bottom spacer view
        View spacer = new View(owner);
        spacer.setBackgroundResource(R.color.C11);
        // A spacer about one dp high below the cancel button; at 3x density it is 3 px.
        int px1 = (int) Logger.dpToPx(1, owner);
        ll.addView(spacer, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, px1));

        // LinearLayout layout params
        RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        // Pins the item list to the bottom edge of the full-screen mask.
        rlp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);

        // Add LinearLayout to View group.
        v.addView(ll, rlp);
        parentView.addView(v, RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);

        // Fades in the mask while the item list slides up from the bottom.
        ViewEffects.fadeIn(-1L, v);
        ViewEffects.animateIn(com.radaee.viewlib.R.anim.translate_in_from_bottom_500, -1L, ll);
    }
}
