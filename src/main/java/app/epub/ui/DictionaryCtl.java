/*
 * Binds the EPUB reader's dictionary panel. The constructor finds every view once, stores the
 * panel in a PopupHolder and wires the search and close buttons. search records the word on the
 * holder and fetches the entry on App2.defaultExecutor. Back on the UI thread, it toggles the
 * entry and empty views and hands a reply to DictionaryUpdateTask.
 */
package app.epub.ui;

import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.galmebex.dp.books.android.R;
import com.galmebex.readlib.reader.epub.EpubAct;
import com.galmebex.readlib.reader.epub.HideViewClickListener;

import app.book.ui.HttpHelper;
import appbase.App2;

/**
 * The dictionary panel of the EPUB reader (DictionaryUpdateTask's dictionary dialog): its word field, its search
 * button, which looks the word up on the dictionary service, the entry it fills, the text shown when the word has
 * no entry, and its close button.
 */
public final class DictionaryCtl {

    /** The dictionary service; no source names it, so it is the local server's (the books.server setting). */
    public static final String SEARCH_URL = "https://dict.example/dictionary/search?word=";

    @NonNull
    public final View panelView;

    @NonNull
    public final EditText inputView;

    @NonNull
    public final View searchButton;

    /** The panel with the word it shows; its close button hides it. */
    @NonNull
    public final EpubAct.PopupHolder popup = new EpubAct.PopupHolder();

    @NonNull
    public final View entryView, emptyView;
    @NonNull
    public final TextView tvTitle, tvBopomofo, tvBopomofo2, tvDefinition, tvExample, tvSynonyms, tvAntonyms;

    /**
     * Must run after the activity's layout is set, because a null rlDictionary would make the
     * panel lookups below throw.
     */
    public DictionaryCtl(@NonNull EpubAct act) {
        this.panelView = act.findViewById(R.id.rlDictionary);
        this.inputView = act.findViewById(R.id.etDictionary);
        this.searchButton = act.findViewById(R.id.ibDictionarySearch);
        this.entryView = panelView.findViewById(R.id.llDictEntry);
        this.emptyView = panelView.findViewById(R.id.tvDictEmpty);
        this.tvTitle = panelView.findViewById(R.id.tvDictTitle);
        this.tvBopomofo = panelView.findViewById(R.id.tvDictBopomofo);
        this.tvBopomofo2 = panelView.findViewById(R.id.tvDictBopomofo2);
        this.tvDefinition = panelView.findViewById(R.id.tvDictDefinition);
        this.tvExample = panelView.findViewById(R.id.tvDictExample);
        this.tvSynonyms = panelView.findViewById(R.id.tvDictSynonyms);
        this.tvAntonyms = panelView.findViewById(R.id.tvDictAntonyms);
        popup.view = panelView;
        // The word is read and trimmed when the button is clicked, so the search uses whatever the
        // field holds at that moment.
        searchButton.setOnClickListener(v -> search(act, inputView.getText().toString().trim()));
        panelView.findViewById(R.id.ivDictionaryClose).setOnClickListener(new HideViewClickListener(popup));
    }

    /** Looks the word up in the background; its entry fills the panel, a word without one shows the empty text. */
    public final void search(@NonNull EpubAct act, @NonNull String word) {
        popup.item = word;
        App2.defaultExecutor.execute(() -> {
            // Uri.encode percent-encodes the word, so spaces and Chinese characters reach the
            // service as valid query text, e.g. "a b" becomes "a%20b".
            final String json = HttpHelper.get(SEARCH_URL + Uri.encode(word), null);
            // Views may change only on the UI thread, so the result is posted back. A null reply
            // hides the entry and shows the empty text instead.
            act.runOnUiThread(() -> {
                entryView.setVisibility(json != null ? View.VISIBLE : View.GONE);
                emptyView.setVisibility(json != null ? View.GONE : View.VISIBLE);
                if (json != null) new DictionaryUpdateTask(this, json).run();
            });
        });
    }
}
