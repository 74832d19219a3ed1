package core.util;

import java.math.BigInteger;

public final class BigIntegerUtils {

    /**
     * Pre-calculated value of 0.
     */
    private static final BigInteger ZERO;

    static {
        ZERO = BigInteger.valueOf(0L);
    }

    // Reads len bytes of b from offset as an unsigned (positive) number.
    //
    public static BigInteger fromBytesRange(int offset, int len, byte[] b) {
        // Copies only when a sub-range is asked for; signum 1 makes the bytes read as a
        // non-negative magnitude, so {0xFF} gives 255, not -1.
        if (offset != 0 || len != b.length) {
            byte[] x = new byte[len];
            System.arraycopy(b, offset, x, 0, len);
            b = x;
        }
        return new BigInteger(1, b);
    }
}
