package app.epub.ui;

/**
 * Scrolls the parent's web view vertically to a pixel offset. Failures are logged, not rethrown.
 */
public final class ScrollVertRunnable implements Runnable {
  public final ScrollVertCallback parent;
  public final int page;

  public ScrollVertRunnable(ScrollVertCallback p, int page) {
    this.parent = p;
    this.page = page;
  }

  @Override
  public final void run() {
    try {
      this.parent.webView.scrollToEx(0, page);
    } catch (Exception e) {
      com.google.common.base.a_2.t("prvOnClickElemHrefInFileHorTbScrollVert.onReceiveValue().run(): e = ", e);
    }
  }
}
