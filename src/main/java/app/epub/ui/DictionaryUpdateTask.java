/*
 * Runnable that parses a dictionary JSON string and fills the DictionaryCtl's text views: first
 * the title, then bopomofo from the first heteronym, then definition, example, synonyms and
 * antonyms from that heteronym's first definition. Missing string keys become empty text. Because
 * it sets views, it has to run on the UI thread.
 */
package app.epub.ui;

import app.util3.Logger;
import org.json.JSONException;
import org.json.JSONObject;

public final class DictionaryUpdateTask implements Runnable {
  public final DictionaryCtl ownPanel;
  public final String json;

  public DictionaryUpdateTask(DictionaryCtl ownPanel, String json) {
    this.ownPanel = ownPanel;
    this.json = json;
  }

  @Override
  public final void run() {
    final DictionaryCtl dManager = ownPanel;
    try {
      JSONObject obj = new JSONObject(json);

      String title = obj.optString("title", "");

      dManager.tvTitle.setText(title);
      // Only the first heteronym is read. If the array key is absent, optJSONArray gives null, and
      // the NullPointerException is caught below. The title already set stays in place.
      JSONObject heter = obj.optJSONArray("heteronyms").getJSONObject(0);

      String bp = heter.optString("bopomofo", "");
      String bp2 = heter.optString("bopomofo2", "");

      dManager.tvBopomofo.setText(bp);
      dManager.tvBopomofo2.setText(bp2);
      JSONObject def = heter.optJSONArray("definitions").getJSONObject(0);

      String d = def.optString("def", "");
      String ex = def.optString("example", "");

      String ant = def.optString("antonyms", "");
      String syn = def.optString("synonyms", "");

      // For the example below, a length of 3 or less clears the field, and a length of exactly 4
      // gives an empty string. For instance, length 7 keeps characters 2 to 4.
      dManager.tvDefinition.setText(d);
      // strip the two leading and two trailing characters
      if (ex.length() > 3)
        dManager.tvExample.setText(ex.subSequence(2, ex.length() - 2));
      else
        dManager.tvExample.setText("");

      dManager.tvSynonyms.setText(syn);
      dManager.tvAntonyms.setText(ant);
    } catch (JSONException | NullPointerException e) {
      // Both JSON errors and missing arrays end here and are only logged. Views filled before the
      // failure keep their new text.
      Logger.error("DictionaryManager.updateUI().run(): e = " + e);
    }
  }
}
