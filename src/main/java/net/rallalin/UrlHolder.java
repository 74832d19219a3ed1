/*
 * Holds a single URL string, shared by the request types that extend it.
 */
package net.rallalin;

import androidx.annotation.NonNull;

public class UrlHolder {

    @NonNull
    public final String url;

    public UrlHolder(@NonNull String url) {
        this.url = url;
    }
}
