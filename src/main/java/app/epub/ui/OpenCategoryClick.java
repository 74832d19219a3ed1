/*
 * Click handler that asks the app to open the current book with the reader's user info and the
 * book UUID. It does nothing while bookUuid or the page composer is still null.
 */
package app.epub.ui;

import android.view.View;

import com.galmebex.readlib.reader.epub.EpubAct;
import com.galmebex.readlib.reader.epub.EpubPageComposer;

public final class OpenCategoryClick implements View.OnClickListener {
  public final EpubAct act;

  public OpenCategoryClick(EpubAct act) {
    this.act = act;
  }

  @Override
  public final void onClick(View view) {
    EpubAct act = this.act;
    String bookUuid = act.bookUuid;
    if (bookUuid != null) {
      EpubPageComposer reader = act.epubCtl;
      if (reader != null) {
        act.app.openEpBook(act, reader.userInfo, bookUuid);
      }
    }
  }
}
