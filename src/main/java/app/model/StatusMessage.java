/*
 * Immutable result code and message; BookCoverDownloadTask treats code -1 as failure.
 */
package app.model;

public final class StatusMessage {
    public final int code;
    public final String message;
    public StatusMessage(int code, String message) {
        this.code = code;
        this.message = message;
    }
}
