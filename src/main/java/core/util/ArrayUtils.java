/*
 * Static array helpers: a read-only iterator over an object array, null-tolerant equality for byte
 * and int arrays, and hashes over the first elements of int or long arrays.
 */
package core.util;

import java.util.Iterator;
import java.util.NoSuchElementException;

public final class ArrayUtils {

    public static final class ArrayIterator<T> implements Iterator<T> {
        /**
         * Index of the next element; next advances it and hasNext compares it with the array
         * length.
         */
        public int mIndex = 0;
        public final T[] mArray;

        public ArrayIterator(T[] array) {
            mArray = array;
        }

        @Override
        public final boolean hasNext() {
            return mIndex < mArray.length;
        }

        @Override
        public final T next() {
            // At the end next throws instead of returning null, so callers check hasNext first.
            if (mIndex == mArray.length)
                throw new NoSuchElementException("Out of elements: " + mIndex);

            return mArray[mIndex++];
        }

        @Override
        public final void remove() {
            throw new UnsupportedOperationException("Cannot remove element from an Array.");
        }
    }

    public static boolean equalsBytes(byte[] bytes1, byte[] bytes2) {
        // The same reference, including both null, is equal; exactly one null is unequal; after
        // that, lengths and then elements are compared.
        if (bytes1 == bytes2) {
            return true;
        }
        if (bytes1 == null || bytes2 == null) {
            return false;
        }
        if (bytes1.length != bytes2.length) {
            return false;
        }
        for (int i = 0; i != bytes1.length; i++) {
            if (bytes1[i] != bytes2[i]) {
                return false;
            }
        }

        return true;
    }

    public static boolean equalsInts(int[] left, int[] right) {
        if (left == right) {
            return true;
        }
        if (left == null || right == null) {
            return false;
        }
        if (left.length != right.length) {
            return false;
        }
        for (int i = 0; i != left.length; i++) {
            if (left[i] != right[i]) {
                return false;
            }
        }
        return true;
    }

    // Hashes the first length elements of array.
    public static int hashInts(int length, int[] array) {
        // Null gives 0; otherwise the hash starts at length + 1 and walks from the last counted
        // element to the first, multiplying by 257 and then xor-ing, with overflow wrapping.
        // Example: length 1 with {5} gives 514 ^ 5 = 519, length 0 gives 1, and a length above the
        // array size throws ArrayIndexOutOfBoundsException.
        if (array == null)
            return 0;

        int prime = 257;
        int result = length + 1;
        for (int i = length; --i >= 0;) {
            result *= prime;
            result ^= array[i];
        }
        return result;
    }

    // Hashes the first length elements of array.
    public static int hashLongs(long[] array, int length) {
        if (array == null)
            return 0;

        int prime = 257;
        int result = length + 1;
        for (int i = length; --i >= 0;) {
            // Each long is mixed in twice, low 32 bits first, then high 32 bits.
            long v = array[i];
            result *= prime;
            result ^= (int) v;
            result *= prime;
            result ^= (int) (v >>> 32);
        }
        return result;
    }
}
