package com.galmebex.dp.books.android.reader;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.galmebex.dp.books.android.R;
import com.galmebex.dp.books.android.app.App;
import com.galmebex.dp.books.android.login.LoginAct2c;
import com.galmebex.dp.books.android.main.MainAct2c;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import account.AccountInfo;
import app.catalog.json.XmlBaseApiModel;
import app.lib.SlotBinding;
import app.shelf.ShelfBookItem;
import app.shelf2.ShelfFragment;
import device.register.DeviceRegisterBaseTask;
import device.register.DeviceRegisterTask;
import net.rallalin.ApiResponse;
import server.LocalServer;

/**
 * Reading a shelf book: a tap on a book of the shelf's ebook row downloads it from the local server.
 */
@RunWith(RobolectricTestRunner.class)
public class ReaderTest {

    private static LocalServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = LocalServer.start(0);
        System.setProperty("books.server", server.baseUrl());
    }

    @AfterClass
    public static void stopServer() {
        System.clearProperty("books.server");
        server.stop();
    }

    @Test
    public void aShelfBookOpens() throws Exception {
        final LoginAct2c login = Robolectric.buildActivity(LoginAct2c.class).setup().get();
        ((EditText) login.findViewById(R.id.etLoginAccount)).setText("reader01");
        ((EditText) login.findViewById(R.id.etLoginPassword)).setText("secret01");
        login.findViewById(R.id.btnLogin).performClick();
        runUntil(login::isFinishing);
        final App app = (App) login.getApplication();
        final AccountInfo user = app.getEnjoyUser();
        final List<String> registered = new ArrayList<>();
        DeviceRegisterTask.registerDevice(login, user.userId, app.getUuid(), "Robolectric", user.token,
                new DeviceRegisterBaseTask.ResponseCallback() {
                    @Override public void onXmlParsed(@NonNull XmlBaseApiModel model) { registered.add("ok"); }
                    @Override public void onResponseFailed(@NonNull ApiResponse data) { registered.add(data.message); }
                    @Override public void onError(int errCode, @NonNull String errMsg) { registered.add(errMsg); }
                });
        runUntil(() -> !registered.isEmpty());

        final MainAct2c main = Robolectric.buildActivity(MainAct2c.class).setup().get();
        final View root = main.getWindow().getDecorView();
        runUntil(() -> {
            frame(root);
            final RecyclerView row = ebookRow(main);
            return row != null && row.getAdapter() != null && row.getAdapter().getItemCount() == 3
                    && row.findViewHolderForAdapterPosition(0) != null;
        });
        // A tap on a book without a local copy downloads it from the local server into the file the shelf checks.
        final ShelfBookItem book = (ShelfBookItem) ((SlotBinding) ((ShelfFragment.HorBookListAdapter) ebookRow(main).getAdapter()).books.get(0)).binding;
        assertNull(book.getReadableBook());
        cover(main).performClick();
        runUntil(() -> book.getReadableBook() != null);

        // A tap on the downloaded book asks the licence server, which refuses: the reader does not open and the
        // shelf says the book can't be opened.
        cover(main).performClick();
        final String refused = main.getString(R.string.file_error_and_download_again);
        runUntil(() -> {
            frame(root);
            return !main.getLoading() && shows(root, refused);
        });
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    private static View cover(MainAct2c main) {
        return ebookRow(main).findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.ivBookCover);
    }

    private static boolean shows(View v, String text) {
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) return true;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) if (shows(((ViewGroup) v).getChildAt(i), text)) return true;
        }
        return false;
    }

    private static RecyclerView ebookRow(MainAct2c main) {
        final Fragment shelf = main.getSupportFragmentManager().findFragmentById(R.id.flMain);
        if (!(shelf instanceof ShelfFragment) || shelf.getView() == null) return null;
        return shelf.getView().findViewById(R.id.llBook).findViewById(R.id.rvHorBookList);
    }

    private static void frame(View root) {
        root.draw(new Canvas(Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888)));
    }

    private static void runUntil(BooleanSupplier done) throws InterruptedException {
        final long end = System.currentTimeMillis() + 15000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        assertTrue("no answer in time", done.getAsBoolean());
    }
}
