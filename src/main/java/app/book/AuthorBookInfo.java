/*
 * Adds an author field to the book entry type that uses sort code "B", reading and writing it as
 * the JSON key "auth" alongside the base fields.
 */
package app.book;

import androidx.annotation.NonNull;

import org.json.JSONException;
import org.json.JSONObject;

import account.AccountInfo;

final public class AuthorBookInfo extends BookInfo {
    private static final long serialVersionUID = 1311401462179048067L;

    @NonNull public String auth = "";

    public AuthorBookInfo(@NonNull AccountInfo app) {
        super(app, "B");
    }

    @NonNull
    @Override public final String getAuth() {
        return this.auth;
    }

    @Override public final void fromJson(@NonNull JSONObject obj) throws JSONException {
        super.fromJson(obj);

        // The key is required: getString throws JSONException when "auth" is missing, after the
        // base fields have already been overwritten by super.fromJson.
        this.auth = obj.getString("auth");
    }

    @NonNull
    @Override public final JSONObject toJsonObject() throws JSONException {
        JSONObject obj = super.toJsonObject();
        // Appended after the base keys, so the output carries "auth" together with everything
        // BookInfo writes.
        obj.put("auth", this.auth);
        return obj;
    }
}
