/*
 * Pairs a target URL with the text body that ApiTask writes as the request payload.
 */
package net.rallalin;

import androidx.annotation.NonNull;

public class BodyRequest extends UrlHolder {

    @NonNull
    public final String body;

    public BodyRequest(@NonNull String url, @NonNull String body) {
        super(url);
        this.body = body;
    }
}
