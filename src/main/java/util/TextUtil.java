/*
 * Gives a contains that accepts null text and a trim that also drops Unicode space separators.
 */
package util;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * Null-safe text helpers.
 */
public final class TextUtil {

    /**
     * True if text holds part; a null text holds nothing.
     */
    public static boolean contains(@Nullable CharSequence text, @NonNull CharSequence part) {
        return text != null && text.toString().contains(part);
    }

    /**
     * The text without leading and trailing white space, full-width spaces included.
     */
    @NonNull
    public static CharSequence trim(@NonNull CharSequence text) {
        int start = 0;
        int end = text.length();
        while (start < end && isSpace(text.charAt(start))) {
            start++;
        }
        while (end > start && isSpace(text.charAt(end - 1))) {
            end--;
        }
        return text.subSequence(start, end);
    }

    private static boolean isSpace(char c) {
        return Character.isWhitespace(c) || Character.isSpaceChar(c);
    }
}
