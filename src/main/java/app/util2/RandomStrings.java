/*
 * Builds random strings of a chosen length from letters and digits. Each character is drawn
 * independently with a shared SecureRandom.
 */
package app.util2;

import androidx.annotation.NonNull;

import app.util.format.Strings;

import java.security.SecureRandom;

public final class RandomStrings {
    /**
     * The ranges give 26 lowercase letters, 26 uppercase letters and 10 digits, joined in that
     * order.
     */
    public static final String ALPHANUMERIC = Strings.concatTwo(Strings.concatTwo(charRange('a', 'z'), charRange('A', 'Z')), charRange('0', '9'));
    public static final SecureRandom SECURE_RANDOM = new SecureRandom();

    @NonNull
    public static String charRange(char c, char c2) {
        StringBuilder sb = new StringBuilder();
        // Both ends are included, so '0' to '9' gives "0123456789", and if c is greater than c2
        // the result is empty.
        for (char c3 = c; c3 <= c2; c3 = (char) (c3 + 1)) {
            sb.append(c3);
        }
        return sb.toString();
    }

    @NonNull
    public static String randomString(int length) {
        StringBuilder sb = new StringBuilder();
        // A length of zero or less gives an empty string.
        for (int i = 0; i < length; i++) {
            sb.append(ALPHANUMERIC.charAt(SECURE_RANDOM.nextInt(ALPHANUMERIC.length())));
        }
        return sb.toString();
    }
}
