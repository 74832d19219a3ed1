package com.galmebex.readlib.reader.epub;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.icu.text.Transliterator;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.MediaController;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.galmebex.dp.books.android.R;
import com.galmebex.readlib.reader.epub.web_view_cont.FlUdnWebViewContainer;
import com.galmebex.readlib.reader.epub.web_view_cont.GetFlWebViewContRectRunnable;
import com.galmebex.readlib.v3.model.shelf.AbsShelfBook;
import com.galmebex.readlib.v3.sync.model.base.PageSync;

import java.io.File;
import java.io.IOException;
import java.util.Date;

import account.AccountInfo;
import app.book.ui.BookCoverCache;
import app.core.AssetReader;
import app.decode.ActivityHolder;
import app.decode.BookDecodeTask;
import app.decode.DownloadTask;
import app.decode.ReaderSession;
import app.epub.ui.DictionaryCtl;
import app.epub.ui.HideToolBarTask;
import app.epub.ui.NoteFixClickListener;
import app.epub.ui.OpenCategoryClick;
import app.epub.ui.SeekBarCtl;
import app.epub.ui.ShowToolBarTask;
import app.lib.LibraryInfo;
import app.model2.HasRootView;
import app.model2.ReadingProgress;
import app.reader.AnalyticsLogger;
import app.reader.NoteMgr;
import app.reader.ReaderChapter;
import app.reader.json.JsonEpubPages;
import app.reader.menu.ItemListCtl;
import app.reader.menu.ReaderMenuController;
import app.sync.SyncBookmark;
import app.sync.SyncBookmarkEpub;
import app.sync.SyncBookmarkList;
import app.sync.model.SyncLight;
import app.sync.pdf.SyncLine;
import app.text.TextBuilder;
import app.ui.AnalyticsActivity;
import app.util3.Logger;
import app.xml.BookError;
import appbase.App2;
import presenter.BaseActPresenter;
import reader.epub.load.DeferredRunner;
import reader.epub.load.LoadEpubObserver.PagePosition;
import reader.epub.load.LoadEpubObserver.StartPara;
import reader.pagination.PageCalculator;
import reader.pagination.SearchController;
import reader.pagination.SearchToken;
import reader.web.ControlledVideoView;
import reader.web.PlayerView;
import reader.web.UdnWebView;
import reader.webjs.PageAnc;
import sync.AbsSyncCtl;
import sync.SyncCtl;
import sync.note.BaseSyncItem;
import sync.note.EpubNoteSyncItem;
import sync.note.EpubNoteSyncList;

/**
 * The EPUB reader screen. It keeps three page containers (previous, current, next chapter), the
 * hidden web views for pagination and search, and the panels (settings, search, seek bar,
 * dictionary) that act on them. The book is handed over in the intent by launchActivity/start.
 */
public class EpubAct extends AnalyticsActivity<App2, BaseActPresenter> implements HasRootView,
        ReaderMenuController.EpubMenuHost {

    public static final String KEY_LIB = "libraryInfo";
    public static final String KEY_USER = "enjoyUser";
    public static final String KEY_BOOK = "shelfBook";
    public static final String KEY_EPUB = "epub";

    // region fields

    @Nullable
    public LibraryInfo libraryInfo;
    @Nullable
    public AccountInfo user;
    @Nullable
    public AbsShelfBook<?> shelfBook;
    @Nullable
    public BookError epub;

    @Nullable
    public EpubPageComposer epubCtl;

    public FlUdnWebViewContainer flContPrev;
    public FlUdnWebViewContainer flContCur;
    public FlUdnWebViewContainer flContNext;

    @Nullable
    public UdnWebView wvSearch;
    @Nullable
    public UdnWebView paginationWebView;

    @Nullable
    public SyncCtl syncCtl;
    @Nullable
    public NoteMgr noteMgr;

    @Nullable
    public SearchController searchCtl;
    @Nullable
    public SearchPanel searchPanel;
    @Nullable
    public EpubSettingPanel settingPanel;
    @Nullable
    public SeekBarCtl seekBarCtl;
    @Nullable
    public ReaderMenuController menuCtl;
    @Nullable
    private AnalyticsLogger navigator;
    @Nullable
    public PageCalculator calPagesCtl;
    @Nullable
    public JsonEpubPages jsonEpubPages;
    @Nullable
    public DictionaryCtl dictionaryCtl;

    @Nullable
    public DeferredRunner deferredRunner;

    @Nullable
    public MediaHolder mediaHolder;
    @Nullable
    public VideoHolder videoHolder;
    @Nullable
    public MediaControllerState mediaCtlInfo;

    @Nullable
    public ProgressDialog progressDialog;
    /** Opens the downloaded PDF edition once its licence is granted; BookDecodeTask keeps it only weakly. */
    @Nullable
    public PdfLoadCallback pdfLoadCallback;
    /** The book's EP edition, opened by OpenCategoryClick; no book field in the sources gives it. */
    @Nullable
    public String bookUuid;

    /** Layout passes still to report to GetFlWebViewContRectRunnable before the book opens. */
    private int layoutPasses = 3;

    // endregion

    // region start

    /**
     * Opens the reader on a shelf book whose EPUB has been unpacked and parsed into epub.
     */
    public static void launchActivity(@NonNull Activity act, @NonNull LibraryInfo lib, @NonNull AccountInfo user,
                                      @NonNull AbsShelfBook<?> book, @NonNull BookError epub, int reqCode) {
        final Intent intent = new Intent(act, EpubAct.class);
        intent.putExtra(KEY_LIB, lib);
        intent.putExtra(KEY_USER, user);
        intent.putExtra(KEY_BOOK, book);
        intent.putExtra(KEY_EPUB, epub);
        act.startActivityForResult(intent, reqCode);
    }

    /**
     * Opens a preview; a null request code starts the reader without waiting for a result.
     */
    public static void start(@NonNull Activity act, @NonNull LibraryInfo lib, @NonNull AccountInfo user,
                             @NonNull AbsShelfBook<?> book, @NonNull BookError epub, @Nullable Integer reqCode) {
        if (reqCode == null) {
            final Intent intent = new Intent(act, EpubAct.class);
            intent.putExtra(KEY_LIB, lib);
            intent.putExtra(KEY_USER, user);
            intent.putExtra(KEY_BOOK, book);
            intent.putExtra(KEY_EPUB, epub);
            act.startActivity(intent);
        } else {
            launchActivity(act, lib, user, book, epub, reqCode);
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.epub_act);

        final Intent intent = getIntent();
        libraryInfo = (LibraryInfo) intent.getSerializableExtra(KEY_LIB);
        user = (AccountInfo) intent.getSerializableExtra(KEY_USER);
        shelfBook = (AbsShelfBook<?>) intent.getSerializableExtra(KEY_BOOK);
        epub = (BookError) intent.getSerializableExtra(KEY_EPUB);
        if (libraryInfo == null || user == null || shelfBook == null || epub == null) {
            Logger.error("EpubAct.onCreate(): missing book extras");
            finish();
            return;
        }

        try {
            epubCtl = new EpubPageComposer(this, libraryInfo, user, shelfBook, epub);
        } catch (EpubPageComposer.BookFileMissingException e) {
            Logger.error("EpubAct.onCreate(): e = " + e);
            finish();
            return;
        }
        final EpubPageComposer ctl = epubCtl;

        flContPrev = findViewById(R.id.flContPrev);
        flContCur = findViewById(R.id.flContCur);
        flContNext = findViewById(R.id.flContNext);
        for (FlUdnWebViewContainer cont : new FlUdnWebViewContainer[]{flContPrev, flContCur, flContNext}) {
            cont.setEpubCtl(ctl);
            cont.setJsInterfaces(ctl);
            cont.setOnTouchListener(cont.new TouchHandler(this));
        }
        showContainers();

        seekBarCtl = new SeekBarCtl(ctl);
        settingPanel = new EpubSettingPanel(ctl);
        searchPanel = new SearchPanel(ctl, getContentRoot());
        dictionaryCtl = new DictionaryCtl(this);
        menuCtl = new ReaderMenuController(this, ctl.bookFile, ctl.flatCatItemList);
        menuCtl.initTabs();
        calPagesCtl = new PageCalculator(ctl, menuCtl);

        if (!ctl.bookFile.isPreview()) {
            try {
                syncCtl = new SyncCtl(app, user, ctl.bookFile, new AbsSyncCtl.SyncCallback() {
                    @Override
                    public void onDone() {
                        runOnUiThread(EpubAct.this::onSyncDone);
                    }
                });
            } catch (IOException e) {
                Logger.error("EpubAct.onCreate(): new SyncCtl() e = " + e);
            }
            noteMgr = new NoteMgr(this);
        }

        findViewById(R.id.epub_tv_category).setOnClickListener(new ToolBarListener(ToolBarListener.MENU));
        findViewById(R.id.ivEpubSearch).setOnClickListener(new SearchClickListener(this));
        findViewById(R.id.ivEpubSetting).setOnClickListener(new ToolBarListener(ToolBarListener.SETTING));
        findViewById(R.id.ivEpubAddBookmark).setOnClickListener(new ToolBarListener(ToolBarListener.BOOKMARK));
        final View epBook = findViewById(R.id.ivEpubEpBook);
        epBook.setOnClickListener(new OpenCategoryClick(this));
        epBook.setVisibility(bookUuid != null ? View.VISIBLE : View.GONE);
        // Fixed-layout pages have no text to select: their note is taken for the page from the tool bar.
        final View noteFix = findViewById(R.id.ivEpubNoteFix);
        noteFix.setOnClickListener(new NoteFixClickListener(this));
        noteFix.setVisibility(epub.isPrePaginated() && syncCtl != null ? View.VISIBLE : View.GONE);
        final ImageView back = findViewById(R.id.ivBack);
        if (back != null) setupBackButton();

        // The book opens once the containers are measured: GetFlWebViewContRectRunnable records
        // their rect on each of the first three layout passes and then restores the progress.
        final GetFlWebViewContRectRunnable rectRunnable = new GetFlWebViewContRectRunnable(this, flContCur);
        GetFlWebViewContRectRunnable.callCount = 0;
        flContCur.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if (layoutPasses <= 0) return;
                if (--layoutPasses == 0) {
                    flContCur.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                }
                flContCur.post(rectRunnable);
            }
        });
    }

    @Override
    public void onPause() {
        super.onPause();
        if (mediaHolder != null && mediaHolder.player.isPlaying()) mediaHolder.player.pause();
        if (videoHolder != null && videoHolder.player.isPlaying()) videoHolder.player.pause();
        // The reading place is kept on the device and, with the marks, sent to the server.
        if (syncCtl != null) {
            syncCtl.progress.saveToPref(app, syncCtl.bookFile.getPrefKey());
            uploadMarks();
        }
    }

    /**
     * The synced data is downloaded: once the pages are laid out the book opens at the downloaded
     * place, where the chapter's marks are drawn as it loads.
     */
    private void onSyncDone() {
        if (isDestroyed() || syncCtl == null) return;
        syncCtl.flags.changed = true;
        if (syncCtl.flags.synced) restoreProgress(syncCtl.progress);
    }

    @Override
    public void onDestroy() {
        if (mediaHolder != null) {
            mediaHolder.player.release();
            mediaHolder = null;
        }
        if (executor != null) executor.shutdownNow();
        super.onDestroy();
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Columns and page counts depend on the width, so the chapter is laid out again.
        applyReaderSettings(currentStartPara());
    }

    // endregion

    // region statics used by the loaders

    /**
     * Locked books are stored in simplified script; the reader shows them in traditional script.
     */
    @NonNull
    public static String convertLockedHtml(@NonNull String html) {
        return Transliterator.getInstance("Simplified-Traditional").transliterate(html);
    }

    /**
     * The chapter title shown for a file: its name without folders and extension.
     */
    @NonNull
    public static String getTitleFromPath(@Nullable String path) {
        if (path == null) return "";
        String name = new File(path).getName();
        final int dot = name.lastIndexOf('.');
        if (dot > 0) name = name.substring(0, dot);
        return name;
    }

    /**
     * Reloads a web view showing the given chapter, so it picks up the newly calculated pages.
     */
    public static void refreshWebView(@NonNull UdnWebView wv, int chapter) {
        final Integer shown = wv.getChapter();
        if (shown != null && shown == chapter) {
            wv.reload();
        }
    }

    /**
     * Prepares the hidden web view that runs the in-book search script over each chapter.
     */
    public static void setupSearchWebView(@NonNull EpubPageComposer composer, @Nullable UdnWebView wv) {
        if (wv == null) {
            Logger.error("setupSearchWebView(): wv == null");
            return;
        }
        wv.getSettings().setJavaScriptEnabled(true);
        wv.getSettings().setAllowFileAccess(true);
        wv.setJsInterface(new reader.webjs.EpubJsItf(composer, wv));
        wv.setVisibility(View.INVISIBLE);
    }

    /**
     * Runs the given script together with the asset script fName in the web view.
     */
    public static void loadPage(@NonNull EpubAct act, @NonNull UdnWebView webView, @NonNull String js, @NonNull String fName) {
        final String asset = AssetReader.readText(act, fName);
        if (asset == null) {
            Logger.error("loadPage(): asset == null, fName = " + fName);
            webView.evaluateJavascript(js, null);
        } else {
            webView.evaluateJavascript(asset + "\n" + js, null);
        }
    }

    // endregion

    // region containers and navigation

    private void showContainers() {
        flContPrev.setVisibility(View.INVISIBLE);
        flContNext.setVisibility(View.INVISIBLE);
        flContCur.setVisibility(View.VISIBLE);
        flContCur.bringToFront();
    }

    @Nullable
    public final Integer getCurChapter() {
        return flContCur == null ? null : flContCur.getStartChapter();
    }

    /**
     * Loads the chapter into the current container; the neighbours are preloaded after it.
     */
    public final void gotoChapter(int chapter, @Nullable StartPara para) {
        if (epubCtl == null) {
            Logger.error("gotoChapter(): epubCtl == null");
            return;
        }
        showContainers();
        ChapterHtmlLoader.ChapterLoadStarter.Companion.start(this, chapter, para, flContCur, new EpubActHolder(this));
    }

    /**
     * Shows the given page of a chapter already loaded in the current container.
     */
    public final void gotoChapter(int chapter, int page, boolean fromTap) {
        final UdnWebView wv = flContCur.getWebView1();
        if (!flContCur.isFixedLayout()) {
            turnTo(wv, "EpubAct.gotoChapter()", page, fromTap);
        }
        notifyPageChanged(chapter, page, false);
    }

    /** Right-to-left books turn their pages through their script (changePageRtlBook), the others by scrolling. */
    private void turnTo(@NonNull UdnWebView wv, @NonNull String methodName, int page, boolean fromTap) {
        if (epub != null && epub.isRightToLeft()) wv.jsChangePageRtlBook(page);
        else wv.flipToPage(methodName, page, fromTap);
    }

    /**
     * Moves to a chapter, reusing a neighbour container that already holds it.
     */
    public final void flowChapter(int chapter, @Nullable StartPara para) {
        if (para == null) {
            if (flContCur.isChapterDisplayed(chapter)) {
                gotoChapter(chapter, 0, false);
                return;
            }
            if (flContNext.isChapterDisplayed(chapter) && flContNext.checkLoaded()) {
                showNextCont(false);
                return;
            }
            if (flContPrev.isChapterDisplayed(chapter) && flContPrev.checkLoaded()) {
                showPrevCont(false, false);
                return;
            }
        }
        gotoChapter(chapter, para);
    }

    /**
     * Shows a page of the current chapter, as reported by the script after an RTL layout.
     */
    public final void showPage(@Nullable Integer chapter, int page, boolean fromTap) {
        if (chapter == null || !flContCur.isChapterDisplayed(chapter)) {
            Logger.warn("showPage(): chapter " + chapter + " is not in the current container");
            return;
        }
        gotoChapter(chapter, page, fromTap);
    }

    /**
     * Turns one page; past the chapter's last page the next container becomes the current one.
     */
    public final void pageForward(boolean fromTap) {
        final UdnWebView wv = flContCur.getWebView1();
        if (!flContCur.isFixedLayout() && wv.getCurPage() + 1 < wv.getPages()) {
            turnTo(wv, "EpubAct.pageForward()", wv.getCurPage() + 1, fromTap);
            return;
        }
        showNextCont(fromTap);
    }

    /** The next container becomes the current one, at its first page. */
    private void showNextCont(boolean fromTap) {
        if (!flContNext.checkLoaded()) {
            Logger.warn("pageForward(): next container not loaded");
            return;
        }
        final FlUdnWebViewContainer oldPrev = flContPrev;
        flContPrev = flContCur;
        flContCur = flContNext;
        flContNext = oldPrev;
        showContainers();
        final Integer end = flContCur.getEndChapter();
        ChapterHtmlLoader.Companion.loadNextChapter(this, end, flContNext);
        onCurContShown(fromTap, false);
    }

    /**
     * Turns one page back; before the chapter's first page the previous chapter is shown at its
     * last page.
     */
    public final void pageBack(boolean fromTap) {
        final UdnWebView wv = flContCur.getWebView1();
        if (!flContCur.isFixedLayout() && wv.getCurPage() > 0) {
            turnTo(wv, "EpubAct.pageBack()", wv.getCurPage() - 1, fromTap);
            return;
        }
        showPrevCont(fromTap, true);
    }

    /** The previous container becomes the current one, at its last page or its first. */
    private void showPrevCont(boolean fromTap, boolean atEnd) {
        if (!flContPrev.checkLoaded()) {
            Logger.warn("pageBack(): previous container not loaded");
            return;
        }
        final FlUdnWebViewContainer oldNext = flContNext;
        flContNext = flContCur;
        flContCur = flContPrev;
        flContPrev = oldNext;
        showContainers();
        final Integer start = flContCur.getStartChapter();
        ChapterHtmlLoader.Companion.loadPrevChapter(this, start, flContPrev);
        onCurContShown(fromTap, atEnd);
    }

    private void onCurContShown(boolean fromTap, boolean atEnd) {
        final UdnWebView wv = flContCur.getWebView1();
        final Integer chapter = wv.getChapter();
        if (chapter == null) return;
        final int page = atEnd && !flContCur.isFixedLayout() ? Math.max(wv.getPages() - 1, 0) : 0;
        gotoChapter(chapter, page, fromTap);
    }

    /**
     * Called whenever the shown page changes: moves the seek bar and records the progress.
     */
    public final void notifyPageChanged(int chapter, int page, boolean fromScroll) {
        updatePageInfo(chapter, page);
        if (syncCtl != null && syncCtl.progress instanceof ReadingProgress) {
            final ReadingProgress progress = (ReadingProgress) syncCtl.progress;
            progress.setChapter(chapter);
            progress.setPage(page);
            syncCtl.progress.timestamp = new Date().getTime();
            syncCtl.flags.changed = true;
        }
        updateBookmark();
    }

    public final void updatePageInfo(int chapter, int page) {
        if (seekBarCtl != null) {
            seekBarCtl.onChangePage(new PagePosition(chapter, page, flContCur.isFixedLayout()));
        }
        final android.widget.TextView title = findViewById(R.id.epub_tv_title);
        if (title != null && epubCtl != null) {
            title.setText(epubCtl.getChapterTitle(chapter));
        }
    }

    /**
     * A tap on a fixed-layout container: the outer fifths turn the page, the middle toggles the
     * tool bars. Right-to-left books turn the other way.
     */
    public final void onTapZone(@NonNull View cont, float x) {
        final int zone = tapZone(cont.getWidth(), x);
        if (zone == 0) {
            toggleToolBar(true);
            return;
        }
        final boolean rtl = epub != null && epub.isRightToLeft();
        if ((zone > 0) != rtl) pageForward(true);
        else pageBack(true);
    }

    /**
     * A tap on a reflowable page: the outer fifths turn one page, the middle toggles the tool bars.
     */
    public final void onTapAt(@NonNull UdnWebView wv, float x) {
        final int zone = tapZone(wv.getWidth(), x);
        if (zone == 0 || !isFlipMode()) {
            toggleToolBar(true);
            return;
        }
        final boolean rtl = epub != null && epub.isRightToLeft();
        if ((zone > 0) != rtl) pageForward(true);
        else pageBack(true);
    }

    // -1 left, 0 middle, 1 right
    private static int tapZone(int width, float x) {
        if (width <= 0) return 0;
        if (x < width / 5f) return -1;
        if (x > width * 4 / 5f) return 1;
        return 0;
    }

    /** Pages turn sideways unless the vertical scroll mode is chosen. */
    public final boolean isFlipMode() {
        return app.isScrollHorizontal();
    }

    /** Two columns side by side: landscape with horizontal page turning. */
    public final boolean isDblColModeForHorTb() {
        return getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE
                && isFlipMode();
    }

    /**
     * A link tapped in a chapter: web links open in the in-app browser, book links open their
     * chapter at the fragment's element.
     */
    public final void onUrlOverride(@NonNull UdnWebView wv, @Nullable String tag, @NonNull String url) {
        if (url.startsWith("http://") || url.startsWith("https://") || url.startsWith("mailto:")) {
            app.openInAppBrowser(this, url);
            return;
        }
        if (epubCtl == null) return;
        // Book links arrive resolved against the chapter's folder: file://<path>[#<element id>].
        String path = url.startsWith("file://") ? url.substring("file://".length()) : url;
        String fragment = null;
        final int hash = path.indexOf('#');
        if (hash >= 0) {
            fragment = path.substring(hash + 1);
            path = path.substring(0, hash);
        }
        final Integer chapter = path.length() == 0 ? wv.getChapter() : epubCtl.getItemRefList().getMatchHrefIndex2(path);
        if (chapter == null) {
            Logger.warn("onUrlOverride(): no chapter for url = " + url);
            return;
        }
        final StartPara para = fragment != null && fragment.length() > 0 ? new StartPara() : null;
        if (para != null) para.refObserver = new reader.epub.load.LoadEpubObserver.ChapterRef(fragment);
        // The page's script reports links on its own thread.
        runOnUiThread(() -> gotoChapter(chapter, para));
    }

    // endregion

    // region loading

    /** The current container has its chapter; the progress dialog of a reload is closed. */
    public final void onCurContLoaded() {
        if (progressDialog != null && progressDialog.isShowing()) progressDialog.dismiss();
    }

    /** The current chapter's script is ready: the page info and bookmark state follow it. */
    public final void onChapterLoaded() {
        final UdnWebView wv = flContCur.getWebView1();
        final Integer chapter = wv.getChapter();
        if (chapter != null) updatePageInfo(chapter, wv.getCurPage());
        updateBookmark();
    }

    /** The containers have been measured: the reader size is handed to the pages. */
    public final void refreshLayout() {
        FlUdnWebViewContainer.viewSize.setWidth(Logger.pxToDpCeil(flContCur.getWidth(), this));
        FlUdnWebViewContainer.viewSize.setHeight(Logger.pxToDpCeil(flContCur.getHeight(), this));
        UdnWebView.reflowWinOuterWidth = Logger.pxToDpCeil(flContCur.getWidth(), this);
        for (FlUdnWebViewContainer cont : new FlUdnWebViewContainer[]{flContPrev, flContCur, flContNext}) {
            cont.requestLayout();
        }
        // The pages are counted chapter by chapter in a hidden web view of the container's width.
        UdnWebView.reflowFitWidthPixel = flContCur.getWidth();
        if (epubCtl == null || calPagesCtl == null) return;
        if (paginationWebView == null) {
            paginationWebView = createSearchWebView();
            setupSearchWebView(epubCtl, paginationWebView);
        }
        calPagesCtl.setJsonPages(new JsonEpubPages());
        final SearchToken token = new SearchToken(epubCtl.getHtmlFileCount());
        calPagesCtl.chkSearchList = token;
        final Integer chapter = calPagesCtl.decideNextChapter();
        if (chapter != null) {
            new PageCalculator.CalcChapterTask(calPagesCtl, chapter, token.viewId).executeOnExecutor(App2.defaultExecutor);
        }
    }

    /**
     * Empties the three containers and opens the book again at the given chapter.
     */
    public final void resetReader(int chapter, @Nullable StartPara para) {
        flContPrev.reset();
        flContNext.reset();
        flContCur.reset();
        gotoChapter(chapter, para);
    }

    /** Opens the book where the synced progress left it. */
    public final void restoreProgress(@Nullable ReadingProgress progress) {
        // A synced book first opens here: its pages are laid out once, as an unsynced one's are.
        if (paginationWebView == null) refreshLayout();
        if (progress == null || progress.getChapter() < 0) {
            resetReader(0, null);
            return;
        }
        final StartPara para = new StartPara();
        para.chapter = progress.getPage();
        resetReader(progress.getChapter(), para);
    }

    /** Reopens the current chapter at the setting panel's position. */
    public final void reloadBook() {
        final Integer chapter = getCurChapter();
        resetReader(chapter == null ? 0 : chapter, settingPanel == null ? null : settingPanel.getCurrentItem());
    }

    /**
     * A reader setting changed: the composed chapters are dropped and the current chapter is laid
     * out again at para.
     */
    public final void applyReaderSettings(@Nullable StartPara para) {
        if (epubCtl == null) return;
        synchronized (epubCtl.htmlContCache) {
            epubCtl.htmlContCache.clear();
        }
        final Integer chapter = getCurChapter();
        resetReader(chapter == null ? 0 : chapter, para);
    }

    /** The tool bars that came with the setting panel go with it. */
    public final void onSettingPanelHidden() {
        final View top = findViewById(R.id.llEpubTopBar);
        if (top != null && top.isShown()) toggleToolBar(false);
    }

    /** Shows the tool bars when hidden and hides them when shown. */
    public final void toggleToolBar(boolean animate) {
        final LinearLayout top = findViewById(R.id.llEpubTopBar);
        final View bottom = findViewById(R.id.llEpubBottomBar);
        if (top == null || bottom == null) return;
        final boolean shown = top.isShown();
        if (!animate) {
            top.setVisibility(shown ? View.GONE : View.VISIBLE);
            bottom.setVisibility(shown ? View.GONE : View.VISIBLE);
        } else if (shown) {
            new HideToolBarTask(top, bottom).run();
        } else {
            new ShowToolBarTask(top, bottom).run();
        }
    }

    @NonNull
    public final UdnWebView createSearchWebView() {
        final UdnWebView wv = new UdnWebView(this);
        final FrameLayout background = findViewById(R.id.flWebViewBackground);
        background.addView(wv, 0, new FrameLayout.LayoutParams(flContCur.getWidth(), flContCur.getHeight()));
        return wv;
    }

    // endregion

    // region marks and notes

    /** Lines, highlights and notes go on reflowable chapters; fixed pages take notes by tap. */
    public final boolean isChapterMarkable(@Nullable Integer chapter) {
        if (chapter == null || epub == null) return false;
        if (epubCtl != null && epubCtl.bookFile.isPreview()) {
            BookCoverCache.showMessage(this, getContentRoot(), getStringFormatted(R.string.not_supported_for_preview));
            return false;
        }
        return !epub.isFixChapter(chapter);
    }

    public final void onSyncLineCompleted(@NonNull SyncLine line) {
        uploadMarks();
    }

    public final void onSyncLightCompleted(@NonNull SyncLight light) {
        uploadMarks();
    }

    /** Draws (or removes) the changed mark on the web view that shows its chapter. */
    public final void refreshMark(@NonNull UdnWebView webView, @NonNull Object mark) {
        webView.registerSync((PageSync<?>) mark);
        webView.runMarkSync();
    }

    /** A mark was changed from a note dialog: the change goes to the server. */
    public final void onAnnotationChanged(@NonNull UdnWebView webView, @NonNull Object mark) {
        uploadMarks();
    }

    public final void onLineRemoved(@NonNull SyncLine line) {
        updateBookmark();
    }

    public final void onLightRemoved(@NonNull SyncLight light) {
        updateBookmark();
    }

    /**
     * Sends the changed progress, bookmarks, notes, lines and highlights to the server while the
     * sync switch is on (the upload saves them); otherwise they are only saved on the device.
     */
    public final void uploadMarks() {
        if (syncCtl == null) return;
        if (app.isFunctionEnabled(102, syncCtl.user)) {
            AbsSyncCtl.syncExecutor.execute(new AbsSyncCtl.UploadThread(syncCtl));
            return;
        }
        final String file = syncCtl.bookFile.getPrefKey();
        syncCtl.bookmarks.commitToPref(app, file);
        syncCtl.notes.commitToPref(app, file);
        syncCtl.lines.commitToPref(app, file);
        syncCtl.lights.commitToPref(app, file);
    }

    /** The enabled bookmark of the chapter, or null. */
    @Nullable
    private SyncBookmarkEpub chapterBookmark(@Nullable Integer chapter) {
        if (syncCtl == null || chapter == null) return null;
        for (Object o : syncCtl.bookmarks.filterByPage(chapter)) return (SyncBookmarkEpub) o;
        return null;
    }

    /**
     * The top bar's bookmark button: deletes the chapter's bookmark, or makes one at the first
     * element of the shown page, as the page's script reports it (reqPageAnc).
     */
    public final void toggleBookmark() {
        final Integer chapter = getCurChapter();
        final UdnWebView wv = flContCur.getWebView1();
        if (syncCtl == null || chapter == null || wv.getJsInterface() == null) return;
        final SyncBookmarkEpub marked = chapterBookmark(chapter);
        if (marked != null) {
            deleteSyncItem(marked);
            return;
        }
        final PageAnc anc = wv.getJsInterface().reqPageAnc2(false);
        if (anc == null || anc.getAnchorId() == null) {
            Logger.warn("toggleBookmark(): no page anchor");
            return;
        }
        final SyncBookmarkList list = syncCtl.bookmarks;
        final SyncBookmarkEpub bookmark = list.addNewItem();
        bookmark.pageIndex = chapter;
        bookmark.locationKey = anc.getAnchorId();
        bookmark.offset = anc.getAnchorPos();
        bookmark.positionKey = anc.getAnchorText();
        bookmark.timestamp = new Date().getTime();
        list.add(bookmark);
        list.newItems.remove(bookmark);
        refreshMark(wv, bookmark);
        uploadMarks();
        updateBookmark();
    }

    /** Shows the bookmark ribbon when the current chapter has a bookmark. */
    public final void updateBookmark() {
        final View ribbon = findViewById(R.id.ivEpubBookmark);
        if (ribbon == null) return;
        ribbon.setVisibility(chapterBookmark(getCurChapter()) != null ? View.VISIBLE : View.GONE);
    }

    public final void showNote(@NonNull String id) {
        if (noteMgr == null || syncCtl == null) {
            Logger.warn("showNote(): noteMgr == null || syncCtl == null");
            return;
        }
        final EpubNoteSyncItem note = ((EpubNoteSyncList) syncCtl.notes).findById(id);
        if (note == null) {
            Logger.warn("showNote(): no note <" + id + ">");
            return;
        }
        noteMgr.openNote(note, null, false);
    }

    /** Shows a chapter image full size; src is the script's path of the image. */
    public final void showImage(int chapter, @NonNull String id, @NonNull String src) {
        if (epubCtl == null) return;
        final String path = epubCtl.convertJsPathToJavaPath2(src);
        if (path == null) {
            Logger.error("showImage(): path == null, src = " + src);
            return;
        }
        final ImageView image = new ImageView(this);
        image.setImageBitmap(android.graphics.BitmapFactory.decodeFile(path));
        image.setAdjustViewBounds(true);
        new AlertDialog.Builder(this).setView(image).setPositiveButton(android.R.string.ok, null).show();
    }

    // endregion

    // region menu host (ReaderMenuController)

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
        return libraryInfo;
    }

    @NonNull
    @Override
    public AnalyticsLogger getNavigator() {
        if (navigator == null) navigator = new AnalyticsLogger(app, this);
        return navigator;
    }

    @Override
    public void closeMenu() {
        if (menuCtl != null) menuCtl.hide();
    }

    /** Loads the current chapter again with the menu's callback, which preloads its neighbours. */
    @Override
    public void applyChapterCallback(@NonNull ChapterHtmlLoader.ChapterCallback callback) {
        final Integer chapter = getCurChapter();
        if (chapter == null || !(callback instanceof EpubActHolder)) return;
        ChapterHtmlLoader.ChapterLoadStarter.Companion.start(this, chapter, currentStartPara(), flContCur, (EpubActHolder) callback);
    }

    /** A table of contents entry: its chapter opens at the entry's element. */
    @Override
    public void onChapterClick(@NonNull ReaderChapter item) {
        final Integer chapter = chapterOf(item);
        if (chapter == null) {
            Logger.warn("onChapterClick(): no chapter for " + item);
            return;
        }
        closeMenu();
        StartPara para = null;
        final int hash = item.path.indexOf('#');
        if (hash >= 0 && hash + 1 < item.path.length()) {
            para = new StartPara();
            para.refObserver = new reader.epub.load.LoadEpubObserver.ChapterRef(item.path.substring(hash + 1));
        }
        flowChapter(chapter, para);
    }

    /** The chapter (spine index) that a contents entry opens, or null. */
    @Nullable
    public final Integer chapterOf(@NonNull ReaderChapter item) {
        if (epubCtl == null) return null;
        return epubCtl.getItemRefList().getMatchHrefIndex2(BookCoverCache.joinPath(item.name, item.path));
    }

    /**
     * A bookmark, note, line or highlight of the menu: the book opens at its element. For marks
     * getPage() is the chapter, getFormat() the element id and getStartPos() the start offset.
     */
    private void openMarked(@NonNull Object item) {
        closeMenu();
        if (!(item instanceof ReadingProgress)) {
            Logger.warn("openMarked(): no position in " + item);
            return;
        }
        final ReadingProgress mark = (ReadingProgress) item;
        StartPara para = null;
        if (mark.getFormat() != null) {
            para = new StartPara();
            para.refObserver = new reader.epub.load.LoadEpubObserver.ChapterRef(mark.getFormat(), mark.getStartPos());
        }
        gotoChapter(mark.getPage(), para);
    }

    @Override
    public void openItem(@NonNull SyncBookmark<?> bookmark) {
        openMarked(bookmark);
    }

    @Override
    public void openNote(@NonNull BaseSyncItem<?> note) {
        openMarked(note);
    }

    @Override
    public void onLineClicked(@NonNull SyncLine line) {
        openMarked(line);
    }

    @Override
    public void onLightClicked(@NonNull SyncLight light) {
        openMarked(light);
    }

    @Override
    public void editNote(@NonNull BaseSyncItem<?> note) {
        if (noteMgr != null) noteMgr.openNote(note, null, false);
    }

    @Override
    public void deleteNote(@NonNull BaseSyncItem<?> note) {
        if (noteMgr != null) noteMgr.delete(note);
        if (menuCtl != null) menuCtl.onDelNote(note);
    }

    @Override
    public void deleteSyncItem(@NonNull SyncBookmark<?> bookmark) {
        bookmark.disableAt(new Date());
        uploadMarks();
        updateBookmark();
    }

    @Override
    public void onLineDeleted(@NonNull SyncLine line) {
        line.disableAt(new Date());
        onAnnotationChanged(flContCur.getWebView1(), line);
        refreshMark(flContCur.getWebView1(), line);
        onLineRemoved(line);
    }

    @Override
    public void onLightDeleted(@NonNull SyncLight light) {
        light.disableAt(new Date());
        onAnnotationChanged(flContCur.getWebView1(), light);
        refreshMark(flContCur.getWebView1(), light);
        onLightRemoved(light);
    }

    // endregion

    // region helpers

    @NonNull
    public final View getContentRoot() {
        return findViewById(android.R.id.content);
    }

    @Nullable
    @Override
    public View getRootView() {
        return findViewById(R.id.rlWebView);
    }

    public final void trackEvent(@NonNull String name) {
        logEventWithParam(name, null, null);
    }

    // endregion

    // region nested types

    /** Web views that may hold back a page flip (while zoomed or selecting). */
    public interface FlipControl {
        boolean allowsFlip();
    }

    /** A page container that may be zoomed in, when taps and swipes pan instead of turning. */
    public interface ContainerListener {
        boolean isZoomed();
    }

    /** A popup view with the item it shows. */
    public static final class PopupHolder {
        @Nullable
        public View view;
        @Nullable
        public Object item;
    }

    /** Font sizes in px of the setting panel's six steps. */
    public static final class FontSize {
        public static final int[] SIZES = {12, 14, 16, 20, 24, 28};
    }

    /** The audio player of a chapter. */
    public static final class MediaHolder {
        @NonNull
        public final MediaPlayer player;

        public MediaHolder(@NonNull MediaPlayer player) {
            this.player = player;
        }
    }

    /** The video playing in a fixed-layout page, with the dialog that shows it. */
    public static final class VideoHolder {
        @NonNull
        public final ControlledVideoView player;
        @NonNull
        public final AlertDialog dialog;

        public VideoHolder(@NonNull ControlledVideoView player, @NonNull AlertDialog dialog) {
            this.player = player;
            this.dialog = dialog;
        }
    }

    /** The media controller attached for a chapter's video. */
    public static final class MediaControllerState {
        public final int chapter;
        @NonNull
        public final ControlledVideoView videoView;
        @NonNull
        public final MediaController controller;

        public MediaControllerState(int chapter, @NonNull ControlledVideoView videoView, @NonNull MediaController controller) {
            this.chapter = chapter;
            this.videoView = videoView;
            this.controller = controller;
        }
    }

    /**
     * Follows the audio video of a fixed-layout page: it is kept as the activity's video while it
     * plays and removed from its container once it is stopped or done.
     */
    public final class VideoListener implements PlayerView.VideoListener {
        public final int viewId;

        public VideoListener(int viewId) {
            this.viewId = viewId;
        }

        @Override
        public void onPlay(@NonNull PlayerView videoView) {
            if (videoHolder != null && videoHolder.player != videoView) videoHolder.player.pause();
        }

        @Override
        public void onPause(@NonNull PlayerView videoView) {}

        @Override
        public void onStop(@NonNull PlayerView videoView) {
            onCompletion(videoView);
        }

        @Override
        public void onCompletion(@NonNull PlayerView videoView) {
            final View view = findViewById(viewId);
            if (view != null && view.getParent() instanceof FrameLayout) {
                ((FrameLayout) view.getParent()).removeView(view);
            }
            if (videoHolder != null && videoHolder.player == videoView) videoHolder = null;
        }

        @Override
        public void onFullScreenEnter(@NonNull PlayerView videoView) {}
    }

    /** Reports a "switch to PDF" download; the PDF reader opens when it is done. */
    public static final class PdfDownloadCallback implements DownloadTask.Listener {
        @NonNull
        public final EpubAct act;

        public PdfDownloadCallback(@NonNull EpubAct act) {
            this.act = act;
        }

        @Override
        public void onFinished2(@NonNull ReaderSession params, @Nullable DownloadTask.Result result) {
            final ProgressDialog pd = act.progressDialog;
            if (pd != null) {
                pd.dismiss();
                act.progressDialog = null;
            }
            if (result == null || result.getCode() != 1) {
                Logger.error("PdfDownloadCallback.onFinished2(): result = " + (result == null ? null : result.getMessage()));
                BookCoverCache.showMessage(act, act.getContentRoot(), act.getStringFormatted(R.string.download_failed));
                return;
            }
            // The PDF edition opens as a shelf book does: decoded behind its licence, then ActivityHolder.openPdf.
            if (act.shelfBook == null) return;
            act.pdfLoadCallback = new PdfLoadCallback(act);
            new BookDecodeTask(act.shelfBook, act.pdfLoadCallback).execute(params);
        }

        @Override
        public void onProgress(long progress) {
            if (act.progressDialog != null) act.progressDialog.setProgress((int) progress);
        }

        @Override
        public void onTotalSize(long size) {}
    }

    /** BookDecodeTask's answer for the PDF edition: the PDF reader opens in place of this one, or the error shows. */
    public static final class PdfLoadCallback extends ActivityHolder<EpubAct> {

        public PdfLoadCallback(@NonNull EpubAct act) {
            super(act, act.libraryInfo, act.user, 10002, 10002);
        }

        @Override
        public void openUdfBook(@NonNull AbsShelfBook<?> book) {
            final EpubAct act = openPdf(book);
            if (act != null) act.finish();
        }

        @Override
        public void openEpubBook(@NonNull AbsShelfBook<?> book, @NonNull BookError epub) {
            Logger.error("PdfLoadCallback.openEpubBook(): the PDF edition decoded as an EPUB");
        }

        @Override
        public void onError(@Nullable String message) {
            attachRootView(message);
        }
    }

    private final class ToolBarListener implements View.OnClickListener {
        static final int MENU = 0;
        static final int SETTING = 1;
        static final int BOOKMARK = 2;
        final int kind;

        ToolBarListener(int kind) {
            this.kind = kind;
        }

        @Override
        public void onClick(View view) {
            if (kind == SETTING && settingPanel != null) {
                settingPanel.show(currentStartPara());
            } else if (kind == BOOKMARK) {
                toggleBookmark();
            } else if (kind == MENU && menuCtl != null) {
                // The table of contents opens at the current page, as the PDF reader's does.
                final Integer chapter = getCurChapter();
                menuCtl.showCata(chapter == null ? null : new ItemListCtl.SyncItemParam(chapter,
                        flContCur.getWebView1().getCurPage(), null, flContCur.isFixedLayout()), null);
            }
        }
    }

    /** The position of the current page, to come back to after a setting change. */
    @Nullable
    private StartPara currentStartPara() {
        final UdnWebView wv = flContCur.getWebView1();
        if (wv.getChapter() == null) return null;
        final StartPara para = new StartPara();
        para.chapter = wv.getCurPage();
        return para;
    }

    // endregion
}
