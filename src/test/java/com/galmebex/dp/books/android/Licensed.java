/*
 * Chains real screens into the state a reader test needs: shelfOf signs in and waits for the
 * shelf, download finds a title's cell and waits for its file, then openEpub or openPdf opens the
 * reader directly. Every wait goes through Views.runUntil, which pumps the main looper and fails
 * the test after 15 seconds. Because Robolectric never draws on its own, frame() is called inside
 * those waits so the shelf's RecyclerViews lay out and create their items. The helpers must be
 * called in that order on the same MainAct2c.
 */
package com.galmebex.dp.books.android;

import static com.galmebex.dp.books.android.Views.runUntil;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.EditText;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.galmebex.dp.books.android.login.LoginAct2c;
import com.galmebex.dp.books.android.main.MainAct2c;

import org.robolectric.Robolectric;

import app.book.ui.BookUtil;
import app.decode.ReaderSession;
import app.lib.LibraryInfo;
import app.main.BaseActivity;
import app.shelf.ShelfBookItem;
import app.shelf.ui.BookAccessChecker;
import app.shelf2.ShelfFragment;
import app.xml.BookError;

/**
 * Owned books behind the licence. The licence server's stand-in always refuses, so BookDecodeTask never reaches its
 * success path; a test that reads an owned book takes that path itself: a member signed in, the book downloaded from
 * the shelf, then the reader opened as ActivityHolder does once a licence is granted.
 */
public final class Licensed {

    private Licensed() {
    }

    /** Signs the member in through LoginAct2c (which registers the device) and opens the shelf in MainAct2c. */
    public static MainAct2c shelfOf(String account, String password) throws InterruptedException {
        // Only a successful sign-in finishes the login screen, so a wrong password makes the wait
        // below fail with its time-out message.
        final LoginAct2c login = Robolectric.buildActivity(LoginAct2c.class).setup().get();
        ((EditText) login.findViewById(R.id.etLoginAccount)).setText(account);
        ((EditText) login.findViewById(R.id.etLoginPassword)).setText(password);
        login.findViewById(R.id.btnLogin).performClick();
        runUntil(login::isFinishing);
        // Built after the sign-in so the shelf loads for the member just saved.
        final MainAct2c main = Robolectric.buildActivity(MainAct2c.class).setup().get();
        // Each poll draws first; the row is null until ShelfFragment sits in flMain with its view
        // created, and its adapter is filled only after the shelf's reply arrives.
        runUntil(() -> {
            frame(main.getWindow().getDecorView());
            final RecyclerView row = row(main, R.id.llBook);
            return row != null && row.getAdapter() != null && row.getAdapter().getItemCount() > 0;
        });
        return main;
    }

    /** The shelf book of that title in the row (R.id.llBook, llMagazine, llNewspaper), downloaded through its cell. */
    public static ShelfBookItem download(MainAct2c main, int rowId, String title) throws InterruptedException {
        // The row must already exist, so shelfOf has to have returned for this activity.
        final RecyclerView row = row(main, rowId);
        final ShelfFragment.HorBookListAdapter adapter = (ShelfFragment.HorBookListAdapter) row.getAdapter();
        int position = 0;
        // Linear scan that skips entries whose binding is not a ShelfBookItem; the first title
        // match wins, and a title that is absent runs past the end and throws
        // IndexOutOfBoundsException.
        while (!(adapter.books.get(position).binding instanceof ShelfBookItem)
                || !title.equals(((ShelfBookItem) adapter.books.get(position).binding).getTitle2())) position++;
        final ShelfBookItem found = (ShelfBookItem) adapter.books.get(position).binding;
        // The layout manager returns a cell only for positions laid out in a drawn frame, so the
        // row is drawn before asking.
        frame(main.getWindow().getDecorView());
        final View cell = row.getLayoutManager().findViewByPosition(position);
        main.openBook(found, cell);
        // The file shows on the shelf as soon as it is created; the download is done once its task leaves the list.
        runUntil(() -> found.getReadableBook() != null && BookAccessChecker.findTask(found) == null);
        return found;
    }

    /** BookDecodeTask's success for an EPUB: the file unpacked and parsed, then ActivityHolder.openEpub. */
    public static void openEpub(MainAct2c main, ShelfBookItem item) {
        // The session ties the app's current member to the downloaded file; unzip comes first
        // because parse then reads the same session's user and book.
        final ReaderSession session = new ReaderSession(main.app, main.app.getEnjoyUser(), item.getReadableBook());
        BookUtil.unzipEpub(session);
        final BookError epub = BookError.parse(main.app, session.user, session.book);
        new BaseActivity.BookLoadCallback(main, LibraryInfo.createDefault(), session.user).openEpubBook(item, epub);
    }

    /** BookDecodeTask's success for a PDF (UDF) file: ActivityHolder.openPdf. */
    public static void openPdf(MainAct2c main, ShelfBookItem item) {
        // A PDF needs no unpacking or parsing here; the callback opens the downloaded item
        // directly.
        new BaseActivity.BookLoadCallback(main, LibraryInfo.createDefault(), main.app.getEnjoyUser()).openUdfBook(item);
    }

    /**
     * Returns null until the shelf fragment and its view exist, which is what shelfOf's wait polls
     * for; each row container holds its own rvHorBookList.
     */
    private static RecyclerView row(MainAct2c main, int rowId) {
        final Fragment shelf = main.getSupportFragmentManager().findFragmentById(R.id.flMain);
        if (!(shelf instanceof ShelfFragment) || shelf.getView() == null) return null;
        return shelf.getView().findViewById(rowId).findViewById(R.id.rvHorBookList);
    }

    /** Robolectric draws no frames: lists make their items while they are laid out and drawn. */
    public static void frame(View root) {
        // Math.max(1, ...) keeps createBitmap from throwing while the window is still unmeasured
        // at size zero, as on the first polls.
        root.draw(new Canvas(Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888)));
    }
}
