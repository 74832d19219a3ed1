/*
 * Base fragment for one help page. It inflates the shared help layout and takes its page number
 * from the "index" argument; with no arguments, pageIndex stays 0. The type parameter ties each
 * subclass to its HelpActivity host.
 */
package app.help;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.ui.BaseFragment;

import com.galmebex.dp.books.android.R;

public abstract class HelpFragment<A extends HelpActivity<?, ?>> extends BaseFragment<A> {

    public int pageIndex;

    public HelpFragment() {
    }

    @Override
    @NonNull
    public View createView(@NonNull A context,
                           @NonNull LayoutInflater inflater,
                           @Nullable ViewGroup container,
                           @Nullable Bundle savedInstanceState) {
        View rvView = inflater.inflate(R.layout.v3_frag_help, container, false);
        Bundle args = getArguments();

        if (args != null) {
            pageIndex = args.getInt("index");
        }
        return rvView;
    }
}
