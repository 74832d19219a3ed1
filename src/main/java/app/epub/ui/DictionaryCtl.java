package app.epub.ui;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;

import androidx.annotation.NonNull;

import com.galmebex.dp.books.android.R;

/**
 * The dictionary panel of the EPUB reader: the panel, its word field and its search button, as
 * laid out in the reader's layout.
 */
public final class DictionaryCtl {

    @NonNull
    public final View panelView;

    @NonNull
    public final EditText inputView;

    @NonNull
    public final View searchButton;

    public DictionaryCtl(@NonNull Activity act) {
        this.panelView = act.findViewById(R.id.rlDictionary);
        this.inputView = act.findViewById(R.id.etDictionary);
        this.searchButton = act.findViewById(R.id.ibDictionarySearch);
    }
}
