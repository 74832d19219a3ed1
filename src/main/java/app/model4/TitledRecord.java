/*
 * Pairs an account with a label; toString lists the account id, the label, Integer.MIN_VALUE and
 * the current field inherited from BaseFormat.
 */
package app.model4;

import androidx.annotation.NonNull;

import account.AccountInfo;
import app.format.BaseFormat;
import app.text.TextBuilder;

public final class TitledRecord extends BaseFormat {

    @NonNull
    public final AccountInfo source;
    @NonNull
    public final String label;

    public TitledRecord(@NonNull AccountInfo source, @NonNull String label) {
        this.source = source;
        this.label = label;
    }

    @Override
    @NonNull
    public final String toString() {
        return TextBuilder.arrayToString(source.accountId, label, Integer.MIN_VALUE, current);
    }
}
