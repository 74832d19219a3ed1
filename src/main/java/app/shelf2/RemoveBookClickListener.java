/*
 * Remove-file menu handler: when the app is an App with a user, it deletes the book's epub and udf
 * files and its unpacked epub folder. It then rebinds the anchor's download row, reports the
 * removal and logs it, and always hides the menu afterwards.
 */
package app.shelf2;

import android.view.View;

import com.galmebex.dp.books.android.app.App;
import com.galmebex.readlib.v3.model.shelf.AbsShelfBook;

import account.AccountInfo;
import appbase.App2;
import app.book.ui.DirectoryUtil;
import app.decode.ReaderPaths;
import app.model2.BookDetail;
import app.shelf.ui.ShelfBookViews;
import app.ui.AnalyticsActivity;

/**
 * Handles the remove file menu item.
 */
public final class RemoveBookClickListener implements View.OnClickListener {

    public final ShelfBookMenuController presenter;

    public RemoveBookClickListener(ShelfBookMenuController presenter) {
        this.presenter = presenter;
    }

    @Override
    public final void onClick(View v) {
        ShelfBookMenuController presenter = this.presenter;
        App2 app = presenter.owner.app;
        AccountInfo enjoyUser;
        // Any other App2 leaves enjoyUser null, so nothing is removed but the menu still hides.
        if (app instanceof App) {
            enjoyUser = ((App) app).getEnjoyUser();
        } else {
            enjoyUser = null;
        }
        AbsShelfBook book = presenter.book;

        if (book != null && enjoyUser != null) {
            AnalyticsActivity owner = presenter.owner;
            App2 ownerApp = owner.app;
            ReaderPaths.deleteBookFiles(book.epubFile);
            ReaderPaths.deleteBookFiles(book.udfFile);

            BookDetail epubFile = book.epubFile;
            if (epubFile != null)
                ownerApp.removeFolder(ReaderPaths.getUnpackEpubFolderPath2(ownerApp, enjoyUser, epubFile));

            if (presenter.anchorView != null)
                ShelfBookViews.bindDownloadRow(presenter.anchorView, presenter.book,
                        presenter.sourceInfo, true);

            // presenter.book is read again here, which needs to happen before hide at the end,
            // because hide sets book to null.
            presenter.onBookRemoved(presenter.book.getBook());
            owner.logRemove("remove");
        }

        presenter.hide();
    }
}
