/*
 * Contract for types that can convert themselves to a non-null JSONObject.
 */
package app.json2;

import androidx.annotation.NonNull;

import org.json.JSONObject;

public interface JsonConvertible {
    @NonNull
    JSONObject toJson();
}
