/*
 * Dialog button handler with an empty body, used for No in the login prompt.
 */
package bookdetail;

import android.content.DialogInterface;

public final class NoopClickListener implements DialogInterface.OnClickListener {

    @Override
    public final void onClick (final DialogInterface dialog, final int which) {}
}
