/*
 * Adds a fixed title to BaseFormat's position pair; toString passes the title ahead of current and
 * total to TextBuilder.arrayToString.
 */
package app.format;

import androidx.annotation.NonNull;

import app.text.TextBuilder;

public final class TitledFormat extends BaseFormat {
    @NonNull
    public final String title;

    public TitledFormat(@NonNull String title) {
        this.title = title;
    }

    @Override
    @NonNull
    public final String toString() {
        return TextBuilder.arrayToString(this.title, this.current, this.total);
    }
}
