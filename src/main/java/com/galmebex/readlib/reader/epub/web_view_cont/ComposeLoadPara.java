/*
 * Picks which spine chapters to load for display: one chapter alone, or two fixed-layout chapters
 * shown side by side. composeLoadPara first decides whether spreads apply: the activity must be in
 * landscape and the chapter's rendition:spread value (or the package metadata default) must be
 * auto, landscape or both. For a fixed-layout chapter, its page-spread value decides the pairing:
 * a left page is joined with the next reading-order chapter, a right page with the previous one.
 * prvCheckCompItemRef must accept the partner; otherwise the result falls back to the single
 * chapter. Only the caller's chapter keeps its StartPara, and the partner gets null.
 */
package com.galmebex.readlib.reader.epub.web_view_cont;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.galmebex.readlib.reader.epub.EpubPageComposer;

import reader.epub.load.LoadEpubObserver.StartPara;
import app.util3.Logger;
import app.util4.DisplayUtil;
import epub.spine.SpineItemRef;
import app.text.TextBuilder;
import tuple.Pair;

public final class ComposeLoadPara {

    /***** Inner class. *****/

    public static final class LoadPara {

        /**
         * Index passed to getItemRef and the spine item list to look up this chapter.
         */
        public final int chapter;
        /**
         * Start position within the chapter; null for the partner chapter of a spread, which has
         * no start position of its own.
         */
        @Nullable public final StartPara pageSpread;

        public LoadPara(int chapter, StartPara pageSpread) {
            this.chapter = chapter;
            this.pageSpread = pageSpread;
        }

        @NonNull
        @Override
        public String toString() {
            return TextBuilder.arrayToString(chapter, pageSpread);
        }
    }

    /***** Constructor. *****/

    @NonNull public final LoadPara primary;
    /**
     * Only the four-argument constructor sets this; null means one chapter is shown.
     */
    @Nullable public LoadPara secondary = null;

    public ComposeLoadPara(int chapter, @Nullable StartPara pageSpread) {
        primary = new LoadPara(chapter, pageSpread);
    }

    /**
     * composeLoadPara always passes the left-page chapter first, so primary is the left page and
     * secondary the right page of a spread.
     */
    public ComposeLoadPara(int chapter, @Nullable StartPara pageSpread, int compChapter, @Nullable StartPara cSpread) {
        this(chapter, pageSpread);
        secondary = new LoadPara(compChapter, cSpread);
    }

    /***** Methods. *****/

    public static boolean prvCheckCompItemRef(@NonNull EpubPageComposer epubCtl, int compChapter, int compRendSpread) {
        // A partner is accepted only if it is fixed-layout and its page-spread equals
        // compRendSpread exactly; any failure returns false so the caller shows one chapter.
        if (!epubCtl.bookInfo.isFixChapter(compChapter)) {
            Logger.error("prvCheckCompItemRef(): !epubCtl.getEpub().isFixChapter(compChapter)");
            Logger.error("prvCheckCompItemRef(): compChapter = " + compChapter);

            return false;
        }

        final SpineItemRef compItemRef = epubCtl.getItemRef(compChapter);
        if (compItemRef == null) {
            Logger.error("prvCheckCompItemRef(): compItemRef == null");
            Logger.error("prvCheckCompItemRef(): compChapter = " + compChapter);

            return false;
        }

        return (compItemRef.properties.getPageSpread() == compRendSpread);
    }

    /**
     * Returns null only in landscape spread mode when expChapter has no item ref; every other path
     * returns at least a single-chapter result. leftPageSpread and rightPageSpread are the
     * page-spread values treated as left and right pages.
     */
    @Nullable
    public static ComposeLoadPara composeLoadPara(@NonNull EpubPageComposer epubCtl,
                                                  int leftPageSpread,
                                                  int rightPageSpread,
                                                  int expChapter,
                                                  @Nullable StartPara pageSpread) {
        boolean isLandscapeMode;
        // Portrait orientation never pairs chapters, so the book's rendition settings are not
        // read.
        if (!DisplayUtil.isLandscape(epubCtl.activity)) {
            isLandscapeMode = false;
        } else {
            final Integer chapter = expChapter;
            String rendSpread;
            if (chapter != null) {
                // A per-chapter rendition:spread property overrides the package metadata default;
                // the pair's second element holds the value string.
                final SpineItemRef itemRef = epubCtl.bookInfo.getPkg().spine.itemRefs.getItemRef(chapter);
                if (itemRef != null) {
                    final Pair spreadProp = itemRef.properties.getProperty("rendition:spread");
                    if (spreadProp != null) {
                        rendSpread = (String) spreadProp.second;
                    } else {
                        rendSpread = epubCtl.bookInfo.getPkg().metadata.pageSpread;
                    }
                } else {
                    rendSpread = epubCtl.bookInfo.getPkg().metadata.pageSpread;
                }
            } else {
                Logger.error("Epub.getRendSpread(): chapter == null");
                rendSpread = epubCtl.bookInfo.getPkg().metadata.pageSpread;
            }

            // Example: metadata none with no per-chapter property gives single-chapter loading
            // even in landscape; an unknown value is logged and treated the same way.
            switch (rendSpread) {
                case "auto":
                case "landscape":
                case "both":
                    isLandscapeMode = true;
                    break;
                case "portrait":
                case "none":
                    isLandscapeMode = false;
                    break;
                default:
                    Logger.warn("prvIsLandscapeRendSpreadMode(): Unexpected rendSpread [" + rendSpread + "]");
                    isLandscapeMode = false;
            }
        }

        if (!isLandscapeMode) {
            return new ComposeLoadPara(expChapter, pageSpread);
        } else {
            final SpineItemRef expItemRef = epubCtl.getItemRef(expChapter);
            if (expItemRef == null) {
                Logger.error("prvComposeLoadPara(): expItemRef == null");
                Logger.error("prvComposeLoadPara(): expChapter = " + expChapter);

                return null;
            }

            // Reflowable chapters are always shown alone, even in spread mode.
            if (!epubCtl.bookInfo.isFixChapter(expChapter)) {
                return new ComposeLoadPara(expChapter, pageSpread);
            } else {
                // Example: if chapter 4 has the left value and chapter 5, next in reading order,
                // has the right value, the result is primary 4 with the caller's start and
                // secondary 5 with null.
                if (expItemRef.properties.getPageSpread() == leftPageSpread) {
                    final Integer compChapter = epubCtl.getItemRefList().nextReadingIndex(expChapter);
                    if (compChapter != null && prvCheckCompItemRef(epubCtl, compChapter, rightPageSpread)) {
                        return new ComposeLoadPara(expChapter, pageSpread, compChapter, null);
                    } else {
                        Logger.error("prvComposeLoadPara(): compChapter == null || !prvCheckCompItemRef(epubCtl, compChapter, pageSpread2)");
                        Logger.error("prvComposeLoadPara(): expChapter = " + expChapter);
                        Logger.error("prvComposeLoadPara(): compChapter = " + compChapter);

                        return new ComposeLoadPara(expChapter, pageSpread);
                    }
                } else if (expItemRef.properties.getPageSpread() == rightPageSpread) {
                    // The chapter is a right page, so the previous chapter becomes primary and the
                    // start position stays with the caller's chapter as secondary.
                    final Integer compChapter = epubCtl.getItemRefList().previousReadingIndex(expChapter);
                    if (compChapter != null && prvCheckCompItemRef(epubCtl, compChapter, leftPageSpread)) {
                        return new ComposeLoadPara(compChapter, null, expChapter, pageSpread);
                    } else {
                        Logger.warn("prvComposeLoadPara(): compChapter == null || !prvCheckCompItemRef(epubCtl, compChapter, pageSpread1)");
                        Logger.warn("prvComposeLoadPara(): expChapter = " + expChapter);
                        Logger.warn("prvComposeLoadPara(): compChapter = " + compChapter);

                        return new ComposeLoadPara(expChapter, pageSpread);
                    }
                } else {
                    // A page-spread value that matches neither side shows the chapter alone.
                    return new ComposeLoadPara(expChapter, pageSpread);
                }
            }
        }
    }

    @NonNull
    @Override
    public String toString() {
        return TextBuilder.arrayToString(primary, secondary);
    }
}
