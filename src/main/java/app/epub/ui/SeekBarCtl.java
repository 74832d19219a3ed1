package app.epub.ui;

import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.MainThread;
import androidx.annotation.NonNull;

import com.galmebex.dp.books.android.R;
import com.galmebex.readlib.reader.epub.EpubAct;
import com.galmebex.readlib.reader.epub.EpubPageComposer;

import java.util.AbstractCollection;

import app.catalog.CatalogItem;
import reader.epub.load.LoadEpubObserver;
import app.util3.Logger;
import reader.epub.load.LoadEpubObserver.PagePosition;
import epub.spine.SpineItemRef;
import app.text.TextBuilder;
import app.book.ui.BookCoverCache;

/**
 * Binds the reader's seek bar to the book's global page index. Progress counts pages from zero
 * across all chapters, so max is total pages minus one.
 */
public final class SeekBarCtl {
  @NonNull
  public final EpubPageComposer reader;

  @NonNull
  public final SeekBar seekBar;

  public SeekBarCtl(@NonNull EpubPageComposer reader) {
    this.reader = reader;

    // Looks the bar up in the activity layout, so the composer's activity must already have its
    // content view set.
    this.seekBar = (SeekBar)reader.activity.findViewById(R.id.sbSeekBar);
    this.seekBar.setOnSeekBarChangeListener(new SeekBarCtl.PageSeekListener());

    // The bar stays disabled until page counts for every chapter are calculated, since no page
    // index can be mapped before then.
    this.seekBar.setEnabled(this.reader.getItemRefList().checkCalCompleted(false));
    if (this.reader.bookInfo.isRightToLeft()) {
      this.seekBar.setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
    } else {
      this.seekBar.setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
    }
    // Placeholder range until the real page total is known.
    this.seekBar.setProgress(0);
    this.seekBar.setMax(1);
  }

  /**
   * Moves the thumb to the given chapter and page. Does nothing until page calculation is
   * complete.
   */
  @MainThread
  public final void onChangePage(@NonNull final PagePosition cp) {
    if (!BookCoverCache.check("SeekBarCtl.onChangePage()")) {
      return;
    }

    if (!this.reader.getItemRefList().checkCalCompleted(false)) {
      return;
    }

    // Re-syncs the range if the page total changed since it was last set, for example after a
    // relayout.
    int max = this.reader.getItemRefList().getTotalPages() - 1;
    if (this.seekBar.getMax() != max) {
      Logger.info("SeekBarCtl.onChangePage(): mSbSeekBar.getMax() != max");
      Logger.info("SeekBarCtl.onChangePage(): mSbSeekBar.getMax() = " + this.seekBar.getMax());
      Logger.info("SeekBarCtl.onChangePage(): max = " + max);
      this.seekBar.setMax(max);
    }

    int total = 0;
    if (cp.chapter != 0) {
      for (int i = 0 ; i < cp.chapter ; i++) {
        total += this.reader.getPagesOfChapter2(i);
      }
      // The minus one and plus one cancel, so this is pages of earlier chapters plus the page.
      // Example: chapters of 10 and 8 pages, chapter 2 page 3 gives 21.
      total = total - 1 + cp.page + 1;
    } else {
      total = cp.page;
    }

    this.seekBar.setProgress(total);
  }

  /**
   * Shows the chapter title while dragging and jumps to the chosen page on release.
   */
  public final class PageSeekListener implements SeekBar.OnSeekBarChangeListener {
    /**
     * Sentinel meaning no drag has started yet.
     */
    public int mIntStartProgress = Integer.MIN_VALUE;

    @Override
    public final void onProgressChanged(SeekBar seekBar,
          int progress, boolean fromUser) {
      // Empty until a title is found, so the label is cleared when no title matches.
      String title = "";

      if (reader.getItemRefList().checkCalCompleted(false)) {
        PagePosition cp = reader.calChapterPage2(progress);
        if (cp != null) {
          boolean isChapterFbm2 = reader.bookInfo.isEpub3();
          if (isChapterFbm2) {
                  title = reader.getChapterTitle(cp.chapter);
          } else {
            boolean isDir = reader.bookInfo.isPrePaginated();

            // 不分逆順或順順序，從 flatCatItemList 尋找 title
            AbstractCollection<CatalogItem> flatCat = reader.flatCatItemList;

            // Matches spine items against catalog paths case-insensitively. If the chapter has no
            // catalog entry, it walks back to earlier chapters and stops at chapter 0.
            if (isDir) {
              // walk back to the nearest chapter that has a catalog entry
              String tmpTitle;
              for (int i = cp.chapter ; i >= 0 ; i--) {
                SpineItemRef itemRef = reader.getItemRef(i);
                if (itemRef != null) {
                  String fullPath = itemRef.item.resolveHref();
                  CatalogItem catItem = null;
                  for (CatalogItem ci: flatCat) {
                    String ciFullPath = BookCoverCache.joinPath(ci.name, ci.path);
                    if (TextBuilder.equalsIgnoreCase(ciFullPath, fullPath)) {
                      catItem = ci;
                      break;
                    }
                  }
                  if (catItem != null) {
                    // Removes ideographic spaces from the displayed title.
                    tmpTitle = catItem.caption.replaceAll("\u3000", "");
                    title = tmpTitle;
                    break;
                  }
                }
              }
            } else {
              SpineItemRef itemRef = reader.getItemRef(cp.chapter);
              if (itemRef != null) {
                for (CatalogItem ci: flatCat) {
                  String ciFullPath = BookCoverCache.joinPath(ci.name, ci.path);
                  // Drops any fragment after '#' so the catalog href compares with the spine file
                  // path.
                  int index = ciFullPath.indexOf("#");
                  if (index >= 0) {
                    try {
                      ciFullPath = ciFullPath.substring(0, index);
                    } catch (Exception e) {
                      Logger.error("getCanonicalPath2(): e = " + e);
                    }
                  }
                  if (ciFullPath.equals(itemRef.item.resolveHref())) {
                    title = ci.caption.replaceAll("\u3000", "");
                    break;
                  }
                }
              }
            }
          }
        } else {
          Logger.error("prvOnProgChanged(): cp == null");
        }
      }

      TextView tvCategory = (TextView) reader.activity.findViewById(R.id.epub_tv_category);
      tvCategory.setText(title);
    }

    @Override
    public final void onStartTrackingTouch(SeekBar seekBar) {
      this.mIntStartProgress = seekBar.getProgress();
    }

    @Override
    public final void onStopTrackingTouch(SeekBar seekBar) {
      int progress = seekBar.getProgress();
      // A drag that ends where it began causes no navigation.
      if (progress == this.mIntStartProgress) {
        return;
      }

      PagePosition cp = reader.calChapterPage2(progress);
      if (cp == null) {
        Logger.error("onStopTrackingTouch(): cp == null");
        return;
      }

      final EpubAct epubAct = reader.activity;
      boolean isFixChapter = reader.bookInfo.isFixChapter(cp.chapter);
      Integer flowed = cp.page;
      // If the chapter is already loaded, flip within it. Fixed-layout chapters are left alone.
      if (epubAct.flContCur.isChapterDisplayed(cp.chapter)) {
        if (isFixChapter) {
          Logger.info("onStopTrackingTouch(): epubAct.getFlContCur().containThisChapter(cp.getChapter()) && isFixChapter");
          return;
        }
        epubAct.flContCur.getWebView1().flipToPage("UdnWebView.flipToPageHorTb()", flowed, false);
      } else {
        Integer tocIdx;
        // Fixed-layout chapters load without a start page, and flowed ones open at the chosen
        // page.
        if (isFixChapter) {
          tocIdx = null;
        } else {
          tocIdx = flowed;
        }
        LoadEpubObserver.StartPara sp = null;
        if (tocIdx != null) {
          sp = new LoadEpubObserver.StartPara();
          sp.chapter = tocIdx;
        }
        epubAct.flowChapter(cp.chapter, sp);
      }
    }
  }
}
