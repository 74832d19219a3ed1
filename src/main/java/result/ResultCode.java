/*
 * A single-value enum used as a plain success marker.
 */
package result;

/**
 * Outcome codes; IndexedValues keeps SUCCESS as its data when it holds no int values.
 */
public enum ResultCode {
    SUCCESS
}
