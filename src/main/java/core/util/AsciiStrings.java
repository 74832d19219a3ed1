/*
 * Lower-cases text by touching only ASCII A to Z, so other characters and the default locale play
 * no part.
 */
package core.util;

import java.security.AccessController;
import java.security.PrivilegedAction;

public final class AsciiStrings {

    /**
     * ZERO is always 0 and is the loop start in toLowerAscii.
     */
    public static final int ZERO;

    static {
        ZERO = 0;
        try {
            String newline = AccessController.doPrivileged(new PrivilegedAction<String>() {
                @Override
                public String run() {
                    return System.getProperty("line.separator");
                }
            });
        } catch (Exception e) {
            try {
                String.format("%n");
            } catch (Exception e2) {
            }
        }
    }

    // Lower-cases the ASCII letters A-Z; returns the same instance if nothing changes.
    //
    public static String toLowerAscii(String text) {
        char[] lower = null;
        char buffer;

        // A null text throws NullPointerException here.
        for (int i = ZERO; i != text.length(); i++) {
            buffer = text.charAt(i);
            if ('A' <= buffer && 'Z' >= buffer) {
                // The copy is made at the first capital: for aBc, B (66) - A (65) + a (97) gives
                // 98, which is b, so the result is abc.
                if (lower == null) {
                    lower = text.toCharArray();
                }
                lower[i] = (char) (lower[i] - 'A' + 'a');
            }
        }

        if (lower != null) {
            text = new String(lower);
        }
        return text;
    }
}
