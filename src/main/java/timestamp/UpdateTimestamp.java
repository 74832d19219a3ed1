/*
 * Holds one mutable time value in seconds; toString gives just the bare number.
 */
package timestamp;

import androidx.annotation.NonNull;

/**
 * Time of the last completed cloud download of a book, in seconds.
 */
public final class UpdateTimestamp {

    public long time;

    public UpdateTimestamp(final long time) {
        this.time = time;
    }

    @NonNull
    @Override
    public String toString() {
        return String.valueOf(time);
    }
}
