package app.pdf.reader;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;

import com.galmebex.dp.books.android.R;
import com.galmebex.readlib.reader.epub.ChapterHtmlLoader;
import com.galmebex.readlib.v3.model.shelf.AbsShelfBook;
import com.radaee.pdf.Document;
import com.radaee.reader.PDFLayoutView;

import java.io.IOException;
import java.util.Date;
import java.util.List;

import account.AccountInfo;
import app.book.ui.BookCoverCache;
import app.catalog.CatalogItem;
import app.catalog.FlatCatItemList;
import app.decode.BookDecodeTask;
import app.decode.DownloadTask;
import app.decode.ReaderPaths;
import app.decode.ReaderSession;
import app.epub.ui.HideToolBarTask;
import app.epub.ui.ShowToolBarTask;
import app.lib.LibraryInfo;
import app.main.BaseActivity;
import app.model2.BookDetail;
import app.reader.AnalyticsLogger;
import app.reader.menu.ReaderMenuAdapter;
import app.reader.menu.ReaderMenuController;
import app.shelf.ShelfBookPreview;
import app.sync.SyncBookmark;
import app.ui.AnalyticsActivity;
import app.util3.Logger;
import appbase.App2;
import gesture.GestureHandles;
import presenter.BaseActPresenter;
import progress.PageProgressModel;
import sync.AbsSyncCtl;
import sync.ReadOnlySyncCtl;
import sync.note.BaseSyncItem;
import sync.note.PageNoteSyncItem;
import sync.note.PageNoteSyncList;
import view.effects.ViewEffects;

/**
 * Base of the PDF ("UDF") reader: opens the decoded PDF of the book given by launchActivity in
 * the renderer's PDFLayoutView, and wires the title bar, the page seek bar, the "more" menu, the
 * settings panel, the reader menu, the page media and the crop-and-share overlay to their listeners.
 * The renderer reports swipes (page changes) and taps (the bars) to it; a book that is no preview
 * keeps its place, bookmarks and page notes through its sync controller.
 */
public abstract class AbsPdfActivity extends BaseActivity<App2, BaseActPresenter>
        implements ReaderMenuController.PdfMenuHost, PDFLayoutView.PDFLayoutListener {

    public static final String EXTRA_LIBRARY = "libraryInfo";
    public static final String EXTRA_USER = "enjoyUser";
    public static final String EXTRA_BOOK = "shelfBook";

    @Nullable public OpenParams openParams;
    /** Web address of the EP book edition (opened in EpBookAct), once it is known. */
    @Nullable public String epBookPath;
    public App2 prefs;
    public App2 reader;
    @Nullable public MediaHelper mediaHelper;
    /** Current page, from 0. */
    public int curPage = 0;
    /** Last page, from 0. */
    public int maxPage = 0;
    public boolean isLandscape = false;
    public PopupWindow moreMenu;
    @Nullable public PdfSettingsPanel settingPanel;
    @Nullable public ReaderMenuController catalogCtl;
    @Nullable public AbsSyncCtl<?, ?, ?, ?, ?> syncCtl;
    @Nullable public ProgressDialog progressDialog;
    public LinearLayout titleLayout;
    @Nullable public PDFLayoutView pdfView;
    @Nullable public CropView cropView;

    private SeekBar seekBar;
    private TextView tvPage;
    private ImageView ivPlay;
    @Nullable private AnalyticsLogger navigator;

    //////////////////////////////////////////////////////////////////////////////
    /**
     * Opens the UDF file of the book in the given reader activity; with a request code the
     * reader is started for a result.
     */
    public static void launchActivity(@NonNull Activity act,
                                      @NonNull LibraryInfo lib,
                                      @NonNull AccountInfo user,
                                      @NonNull AbsShelfBook<?> book,
                                      @NonNull Class<? extends AbsPdfActivity> cls,
                                      @Nullable Integer requestCode) {
        Intent intent = new Intent(act, cls);
        intent.putExtra(EXTRA_LIBRARY, lib);
        intent.putExtra(EXTRA_USER, user);
        intent.putExtra(EXTRA_BOOK, book);
        if (requestCode != null) {
            act.startActivityForResult(intent, requestCode);
        } else {
            act.startActivity(intent);
        }
        act.overridePendingTransition(com.radaee.viewlib.R.anim.translate_in_from_bottom_500, com.radaee.viewlib.R.anim.steady);
    }

    /**
     * The page shown beside the given one in landscape: the cover (page 0) stands alone, then
     * pages go in pairs 1-2, 3-4 ...
     */
    @Nullable
    public static Integer pairedPage(int page) {
        if (page <= 0) return null;
        return (page % 2 == 1) ? page + 1 : page - 1;
    }

    /**
     * Adds a note on the current page, unless the page has one already, and saves and sends the notes.
     */
    public static void saveCurrentPageNote(@NonNull AbsPdfActivity act) {
        AbsSyncCtl<?, ?, ?, ?, ?> sc = act.syncCtl;
        if (sc == null) {
            Logger.error("AbsPdfAct.saveCurrentPageNote(): mSyncCtl == null");
            return;
        }
        if (!(sc.notes instanceof PageNoteSyncList)) {
            Logger.error("AbsPdfAct.saveCurrentPageNote(): sc.notes = " + sc.notes);
            return;
        }
        PageNoteSyncList notes = (PageNoteSyncList) sc.notes;
        List<PageNoteSyncItem> items = notes.getEnabledItems();
        for (PageNoteSyncItem item : items) {
            if (item.page == act.curPage) return;
        }
        PageNoteSyncItem note = notes.addNewItem();
        note.page = act.curPage;
        note.timestamp = new Date().getTime();
        notes.add(note);
        notes.newItems.remove(note);
        notes.saveToPrefFrom(act.app, sc.bookFile);
        act.uploadMarks();
    }

    //////////////////////////////////////////////////////////////////////////////
    public abstract void onBookOpened();

    public abstract void updateUi();

    /** Subclass provide support share information. */
    public abstract boolean canShare();

    public final String getResString(@StringRes int resId) {
        return getStringFormatted(resId);
    }

    public final void logEvent(@NonNull String tag) {
        logEventWithParam(tag, null, null);
    }

    @Override
    protected void initViews() {
        FrameLayout flMain = findViewById(R.id.flMain);
        LayoutInflater.from(this).inflate(R.layout.act_pdf, flMain, true);
    }

    @Override
    protected void setupContent() {
        prefs = app;
        reader = app;
        isLandscape = getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;

        Intent intent = getIntent();
        LibraryInfo lib = (LibraryInfo) intent.getSerializableExtra(EXTRA_LIBRARY);
        AccountInfo user = (AccountInfo) intent.getSerializableExtra(EXTRA_USER);
        AbsShelfBook<?> book = (AbsShelfBook<?>) intent.getSerializableExtra(EXTRA_BOOK);
        if (lib == null || user == null || book == null || book.udfFile == null) {
            Logger.error("AbsPdfAct.setupContent(): missing book, user or library");
            finish();
            return;
        }
        // The share flag is the book's sort: canShare decides by it.
        openParams = new OpenParams(lib, user, book, book.udfFile.getSort());
        BookDetail detail = openParams.detail;

        titleLayout = findViewById(R.id.llPdfTitle);
        ((TextView) findViewById(R.id.pdf_tv_title)).setText(detail.getTitle());
        findViewById(R.id.pdf_ib_back).setOnClickListener(new HideBarsClickListener(this));
        findViewById(R.id.pdf_ib_cata).setOnClickListener(new ReaderEventListener(this));
        findViewById(R.id.pdf_ib_setting).setOnClickListener(new SettingButtonListener(this));
        findViewById(R.id.pdf_ib_note).setOnClickListener(new NoteClickListener(this));
        findViewById(R.id.pdf_ib_more).setOnClickListener(new PopupToggleListener(this));
        View ivShare = findViewById(R.id.pdf_ib_share);
        ivShare.setOnClickListener(new ShareClickListener(this));
        ivShare.setVisibility(canShare() ? View.VISIBLE : View.GONE);
        View ivEpBook = findViewById(R.id.pdf_ib_epub);
        ivEpBook.setOnClickListener(new EpubOpenListener(this));
        ivEpBook.setVisibility(epBookPath != null ? View.VISIBLE : View.GONE);

        View popup = LayoutInflater.from(this).inflate(R.layout.pdf_popup_more, null);
        moreMenu = new PopupWindow(popup, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        moreMenu.setOutsideTouchable(true);
        popup.findViewById(R.id.pop_btn_setting).setOnClickListener(new SettingPopupClickListener(this));
        popup.findViewById(R.id.pop_btn_note).setOnClickListener(new PopupDismissListener(this));

        settingPanel = new PdfSettingsPanel(this, findViewById(R.id.pdf_setting_panel),
                String.valueOf(detail.getItemsId()), book.epubFile != null);

        seekBar = findViewById(R.id.pdf_seek_bar);
        tvPage = findViewById(R.id.pdf_tv_page);
        seekBar.setOnSeekBarChangeListener(new SeekBarListener(this));

        RelativeLayout rlPdfView = findViewById(R.id.rlPdfView);
        pdfView = new PDFLayoutView(this);
        rlPdfView.addView(pdfView, 0, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        ivPlay = findViewById(R.id.pdf_ib_play);
        View ivMedia = findViewById(R.id.pdf_ib_media);
        // Page media come with books that have extra media, and not with previews.
        if (detail.isExtraMedia() && !openParams.preview.isPreview()) {
            mediaHelper = new MediaHelper(this, user, detail, findViewById(R.id.pdf_media_panel));
            pdfView.exSetHolder(mediaHelper.new PdfLayoutHolder());
            ivMedia.setOnClickListener(new MediaClickListener(this));
            ivPlay.setOnClickListener(new MediaPlayListener(this));
        } else {
            ivMedia.setVisibility(View.GONE);
            ivPlay.setVisibility(View.GONE);
        }

        // A book keeps its place, bookmarks and page notes; the synced place is restored once downloaded.
        if (!openParams.preview.isPreview()) {
            try {
                syncCtl = new ReadOnlySyncCtl(app, user, detail, () -> rlPdfView.post(this::restorePlace));
            } catch (IOException e) {
                Logger.error("AbsPdfAct.setupContent(): new ReadOnlySyncCtl() e = " + e);
            }
        }

        openPdf(0);
        if (mediaHelper != null && mediaHelper.hasStoredMedia()) mediaHelper.loadProfile();
        // Without the sync switch nothing is downloaded: the place kept on this device is restored.
        if (syncCtl != null && !syncCtl.started) {
            syncCtl.reload();
            rlPdfView.post(this::restorePlace);
        }
    }

    /** The synced data is in: the book goes to its place, and the pages turned from then on are its place. */
    private void restorePlace() {
        if (syncCtl == null) return;
        syncCtl.flags.synced = true;
        new PageRestoreTask(this).run();
    }

    @Override
    public void onPause() {
        super.onPause();
        if (syncCtl == null) return;
        // The place is kept on the device (the shelf shows it) and, with the marks, sent to the server.
        syncCtl.progress.saveToPref(app, syncCtl.bookFile.getPrefKey());
        uploadMarks();
    }

    /** Sends the place, bookmarks and notes to the server while sync is on, as the EPUB reader does; else keeps them here. */
    public final void uploadMarks() {
        AbsSyncCtl<?, ?, ?, ?, ?> sc = syncCtl;
        if (sc == null) return;
        if (app.isFunctionEnabled(102, sc.user)) {
            AbsSyncCtl.syncExecutor.execute(new AbsSyncCtl.UploadThread(sc));
            return;
        }
        sc.bookmarks.commitToPref(app, sc.bookFile.getPrefKey());
        sc.notes.commitToPref(app, sc.bookFile.getPrefKey());
    }

    //////////////////////////////////////////////////////////////////////////////
    /** The PDF file: the decoded book file, or the preview in the cache folder. */
    @Nullable
    public final String getPdfPath() {
        OpenParams c = openParams;
        if (c == null) return null;
        if (c.preview.isPreview()) {
            return ReaderPaths.composeDownloadedBookFilePath2(app, c.detail.getItemsId(), "UDF");
        }
        return c.detail.getFilePath();
    }

    /** Page direction of this book, as set in the settings panel. */
    public final boolean isLeftToRight() {
        OpenParams c = openParams;
        if (c == null) return true;
        return app.getPrefs().getBoolean("pdfDirL2R_" + c.detail.getItemsId(), true);
    }

    /** (Re)opens the PDF and goes to the given page. */
    public final void openPdf(int page) {
        PDFLayoutView v = pdfView;
        String path = getPdfPath();
        if (v == null || path == null) {
            Logger.error("AbsPdfAct.openPdf(): pdfView == null || path == null");
            return;
        }
        v.PDFClose();
        Document doc = new Document();
        int error = doc.Open(path, null);
        if (error != 0) {
            Logger.error("AbsPdfAct.openPdf(): cannot open " + path + ", error = " + error);
            BookCoverCache.showMessage(this, getMainLayout(), getResString(R.string.pdf_open_failed));
            return;
        }
        // The page order, and so the swipe, follow the book's direction.
        v.PDFOpen(doc, !isLeftToRight(), this);
        maxPage = doc.GetPageCount() - 1;
        seekBar.setMax(maxPage);
        catalogCtl = new ReaderMenuController(this, openParams.detail, readOutline(doc.GetOutlines(), 1, new FlatCatItemList()));
        catalogCtl.initTabs();
        gotoPage(page);
        onBookOpened();
    }

    /** The outline as the menu's contents, in reading order, each item with its page and level. */
    @NonNull
    private static FlatCatItemList readOutline(@Nullable Document.Outline item, int level, @NonNull FlatCatItemList list) {
        for (; item != null; item = item.GetNext()) {
            int page = item.GetDest();
            CatalogItem entry = new CatalogItem("", "", list.size(), page >= 0 ? page : null, level);
            entry.caption = item.GetText();
            list.add(entry);
            readOutline(item.GetChild(), level + 1, list);
        }
        return list;
    }

    public final void gotoPage(int page) {
        PDFLayoutView v = pdfView;
        if (v == null) return;
        if (page < 0) page = 0;
        if (page > maxPage) page = maxPage;
        v.PDFGotoPage(page);
        curPage = page;
        seekBar.setProgress(page);
        updatePageText(page);
        // Once synced, the page is the place kept for the book.
        if (syncCtl != null && syncCtl.flags.synced && syncCtl.progress instanceof PageProgressModel) {
            PageProgressModel progress = (PageProgressModel) syncCtl.progress;
            if (progress.currentPage != page || progress.totalPages != maxPage + 1) {
                progress.currentPage = page;
                progress.totalPages = maxPage + 1;
                progress.timestamp = System.currentTimeMillis();
                syncCtl.flags.changed = true;
            }
        }
        updateUi();
    }

    /** Shows the title and bottom bars when hidden, and hides them when shown. */
    public final void toggleBars() {
        View bottom = findViewById(R.id.pdf_bottom);
        if (titleLayout.isShown()) {
            new HideToolBarTask(titleLayout, bottom).run();
        } else {
            new ShowToolBarTask(titleLayout, bottom).run();
        }
    }

    @Override
    public void OnPDFPageChanged(int pageno) {
        gotoPage(pageno);
    }

    @Override
    public void OnPDFBlankTapped() {
        toggleBars();
    }

    public final void updatePageText(int page) {
        tvPage.setText((page + 1) + " / " + (maxPage + 1));
    }

    public final void setPlayIcon(boolean playing) {
        ivPlay.setImageResource(playing ? android.R.drawable.ic_media_pause : android.R.drawable.ic_media_play);
    }

    /** Shows a picture of the page under the crop frame, to share a part of it. */
    public final void shareCurrentPage() {
        View page = findViewById(R.id.rlPdfView);
        if (page.getWidth() <= 0 || page.getHeight() <= 0) {
            Logger.error("AbsPdfAct.shareCurrentPage(): page has no size");
            return;
        }
        Bitmap bitmap = Bitmap.createBitmap(page.getWidth(), page.getHeight(), Bitmap.Config.ARGB_8888);
        page.draw(new Canvas(bitmap));
        ((ImageView) findViewById(R.id.pdf_iv_snapshot)).setImageBitmap(bitmap);
        CropView v = new CropView(this);
        cropView = v;
        v.findCropRoot().setVisibility(View.VISIBLE);
        v.setInitialLocation();
    }

    /** Leaves the reader. */
    public final void goBack(boolean withAnim) {
        finish();
        if (withAnim) overridePendingTransition(com.radaee.viewlib.R.anim.steady, com.radaee.viewlib.R.anim.translate_out_to_bottom_500);
    }

    //////////////////////////////////////////////////////////////////////////////
    // The reader menu's host (ReaderMenuController.PdfMenuHost)

    @NonNull
    @Override
    public LayoutInflater getInflater() {
        return getLayoutInflater();
    }

    @NonNull
    @Override
    public Context getContext() {
        return this;
    }

    @NonNull
    @Override
    public AnalyticsActivity<?, ?> getActivity() {
        return this;
    }

    @Nullable
    @Override
    public LibraryInfo getSimpleLib() {
        return openParams == null ? null : openParams.library;
    }

    @NonNull
    @Override
    public AnalyticsLogger getNavigator() {
        if (navigator == null) navigator = new AnalyticsLogger(app, this);
        return navigator;
    }

    @Override
    public void closeMenu() {
        if (catalogCtl != null) catalogCtl.hide();
    }

    /** Pages have no chapters to load. */
    @Override
    public void applyChapterCallback(@NonNull ChapterHtmlLoader.ChapterCallback callback) {
    }

    @Override
    public void onPageClick(int page) {
        closeMenu();
        gotoPage(page);
    }

    /** A bookmark or page note of the menu opens its page. */
    @Override
    public void openItem(@NonNull SyncBookmark<?> bookmark) {
        if (bookmark instanceof ReaderMenuAdapter.PageSyncItem) onPageClick(((ReaderMenuAdapter.PageSyncItem) bookmark).getPageCount());
    }

    @Override
    public void openNote(@NonNull BaseSyncItem<?> note) {
        if (note instanceof ReaderMenuAdapter.PageSyncItem) onPageClick(((ReaderMenuAdapter.PageSyncItem) note).getPageCount());
    }

    /** A page note is the page itself: editing it opens the page. */
    @Override
    public void editNote(@NonNull BaseSyncItem<?> note) {
        openNote(note);
    }

    @Override
    public void deleteNote(@NonNull BaseSyncItem<?> note) {
        note.disableAt(new Date());
        uploadMarks();
        if (catalogCtl != null) catalogCtl.onDelNote(note);
    }

    @Override
    public void deleteSyncItem(@NonNull SyncBookmark<?> bookmark) {
        bookmark.disableAt(new Date());
        uploadMarks();
    }

    @Override
    public void onDestroy() {
        if (progressDialog != null) progressDialog.dismiss();
        if (pdfView != null) pdfView.PDFClose();
        super.onDestroy();
    }

    //////////////////////////////////////////////////////////////////////////////
    /** What launchActivity was given, and what is read from it. */
    public static final class OpenParams {
        @NonNull public final LibraryInfo library;
        @NonNull public final AccountInfo user;
        @NonNull public final AbsShelfBook<?> book;
        /** The UDF file that is read. */
        @NonNull public final BookDetail detail;
        @NonNull public final Preview preview;
        @NonNull public final ShareInfo bookInfo;

        public OpenParams(@NonNull LibraryInfo library, @NonNull AccountInfo user, @NonNull AbsShelfBook<?> book, @NonNull String shareFlag) {
            this.library = library;
            this.user = user;
            this.book = book;
            this.detail = book.udfFile;
            this.preview = new Preview(book instanceof ShelfBookPreview);
            this.bookInfo = new ShareInfo(shareFlag);
        }
    }

    public static final class Preview {
        private final boolean preview;

        public Preview(boolean preview) {
            this.preview = preview;
        }

        public final boolean isPreview() {
            return preview;
        }
    }

    public static final class ShareInfo {
        @NonNull private final String shareFlag;

        public ShareInfo(@NonNull String shareFlag) {
            this.shareFlag = shareFlag;
        }

        @NonNull
        public final String getShareFlag() {
            return shareFlag;
        }
    }

    //////////////////////////////////////////////////////////////////////////////
    /**
     * The overlay with a frame over the page, whose inside is shared: dragging inside the frame
     * moves it, dragging its border resizes it, and four shades cover the page around it.
     */
    public static final class CropView {
        @NonNull public final AbsPdfActivity activity;
        /** Width of the frame's border, left out of the shared part. */
        public final int inset;
        @NonNull public final GestureHandles handles;

        public CropView(@NonNull AbsPdfActivity activity) {
            this.activity = activity;
            this.inset = (int) Logger.dpToPx(10, activity);
            View root = findCropRoot();
            root.findViewById(R.id.pdf_crop_cancel).setOnClickListener(new CancelClickListener(this));
            root.findViewById(R.id.pdf_crop_reset).setOnClickListener(new ControlClickListener(this));
            root.findViewById(R.id.pdf_crop_enter).setOnClickListener(new ShareClickListener2(this));
            handles = new GestureHandles(root.findViewById(R.id.ivCrop), root.findViewById(R.id.vCropTop),
                    root.findViewById(R.id.vCropBottom), root.findViewById(R.id.vCropLeft), root.findViewById(R.id.vCropRight), inset);
            root.setOnTouchListener(new GestureTouchListener(new GestureDetector(activity, handles)));
        }

        @NonNull
        public final View findCropRoot() {
            return activity.findViewById(R.id.rlCrop);
        }

        /** Puts the frame over the whole page shown. */
        public final void setInitialLocation() {
            View page = activity.findViewById(R.id.rlPdfView);
            View frame = activity.findViewById(R.id.ivCrop);
            ViewEffects.setViewSize(frame, page.getWidth(), page.getHeight());
            frame.setX(0);
            frame.setY(0);
            GestureHandles.layoutHandles(handles, 0, 0, page.getWidth(), page.getHeight());
        }
    }

    //////////////////////////////////////////////////////////////////////////////
    /**
     * Follows the download of the EPUB edition in the progress dialog, then opens it through
     * the book decoding that the shelf uses.
     */
    public static final class EpubDownloadCallback implements DownloadTask.Listener {
        @NonNull public final AbsPdfActivity activity;
        private long totalSize = 0;

        public EpubDownloadCallback(@NonNull AbsPdfActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onTotalSize(long size) {
            totalSize = size;
        }

        @Override
        public void onProgress(long progress) {
            ProgressDialog d = activity.progressDialog;
            if (d != null && totalSize > 0) d.setProgress((int) (progress * 100 / totalSize));
        }

        @Override
        public void onFinished2(@NonNull ReaderSession params, @Nullable DownloadTask.Result result) {
            AbsPdfActivity act = activity;
            ProgressDialog d = act.progressDialog;
            if (d != null) {
                d.dismiss();
                act.progressDialog = null;
            }
            OpenParams c = act.openParams;
            if (c == null || result == null || result.getCode() != 1) {
                Logger.error("AbsPdfAct.EpubDownloadCallback.onFinished2(): download failed");
                return;
            }
            BookLoadCallback callback = new BookLoadCallback(act, c.library, c.user);
            act.setLoadCallback(callback);
            new BookDecodeTask(c.book, callback).execute(params);
        }
    }
}
