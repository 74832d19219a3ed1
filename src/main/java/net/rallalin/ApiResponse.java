/*
 * Holds the outcome of one network call: a successful response has code 0, a null message and the
 * body text, while a failure has a nonzero code and a message.
 */
package net.rallalin;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public final class ApiResponse {

    public final static int CODE_ARGUMENT_ERROR = -1;
    public final static int CODE_TIMEOUT = -3;

    @Nullable
    public final String message;
    @Nullable
    public String body;
    public final int code;

    public ApiResponse(@Nullable String body) {
        this.code = 0;
        this.message = null;
        this.body = body;
    }

    /**
     * Leaves body null, so callers can tell an error result by its nonzero code.
     */
    public ApiResponse(int code, @Nullable String message) {
        this.code = code;
        this.message = message;
    }

    @NonNull
    public final String messageOrNull() {
        // Substitutes the text "null" so the message can be put into logs without a null check.
        return message == null ? "null" : message;
    }
}
