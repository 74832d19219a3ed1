package bookdetail;

import android.content.DialogInterface;

import com.galmebex.dp.books.android.bookdtl.BookDtlAct2c;
import com.galmebex.dp.books.android.login.LoginAct2c;

/**
 * Positive button of the login prompt; it opens the login screen for request code 1.
 */
public final class LoginClickListener implements DialogInterface.OnClickListener {

    public final BookDtlAct2c activity;

    public LoginClickListener (final BookDtlAct2c activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick (final DialogInterface dialog, final int which) {
        LoginAct2c.start(activity, 1);
    }
}
