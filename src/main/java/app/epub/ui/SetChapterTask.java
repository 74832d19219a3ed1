/*
 * Runnable that flows the activity to the captured chapter. When a title is given, it attaches a
 * ChapterRef for that title as the start parameter. Otherwise the start parameter is null.
 */
package app.epub.ui;

import com.galmebex.readlib.reader.epub.EpubAct;

import reader.epub.load.LoadEpubObserver;

public final class SetChapterTask implements Runnable {
  public final EpubAct act;

  public final String title;

  public final Integer chapter;

  public SetChapterTask(EpubAct act, String title, Integer chapter) {
    this.act = act;
    this.title = title;
    this.chapter = chapter;
  }

  @Override
  public final void run() {
    LoadEpubObserver.StartPara sp = null;
    if (title != null) {
      sp = new LoadEpubObserver.StartPara();
      sp.refObserver = new LoadEpubObserver.ChapterRef(title);
    }
    this.act.flowChapter(chapter, sp);
  }
}
