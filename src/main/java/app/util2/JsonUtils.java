/*
 * Helpers that copy lists and strings into a JSONObject, read an optional Date from a Parcel, and
 * turn a JSONArray into a list of strings. A null input leaves the JSON unchanged, and for the
 * array conversion it gives null.
 */
package app.util2;

import android.os.Parcel;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.json2.JsonConvertible;
import app.json2.JsonStringable;

import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class JsonUtils {
    /**
     * A null list adds no key at all, rather than an empty array. Elements that implement
     * JsonConvertible go in as their toJson() form, and all other elements go in as they are.
     */
    public static void putList(@NonNull JSONObject jsonObject, @NonNull String key, @Nullable List list) throws JSONException {
        if (list == null) {
            return;
        }
        JSONArray jSONArray = new JSONArray();
        Iterator it = list.iterator();
        while (it.hasNext()) {
            Object next = it.next();
            if (next instanceof JsonConvertible) {
                jSONArray.put(((JsonConvertible) next).toJson());
            } else {
                jSONArray.put(next);
            }
        }
        jsonObject.put(key, jSONArray);
    }

    public static void putStringable(@NonNull JSONObject jsonObject, @NonNull String key, @Nullable String value) throws JSONException {
        // A null value leaves the key out of the object.
        if (value == null) {
            return;
        }
        if ((Object) value instanceof JsonConvertible) {
            jsonObject.put(key, ((JsonConvertible) (Object) value).toJson());
        } else if ((Object) value instanceof JsonStringable) {
            jsonObject.put(key, "Stringable".toLowerCase());
        } else {
            jsonObject.put(key, value);
        }
    }

    @Nullable
    public static Date readDate(Parcel parcel) {
        // The long is read as milliseconds since the epoch, and -1 is read as no date.
        long readLong = parcel.readLong();
        if (readLong != -1) {
            return new Date(readLong);
        }
        return null;
    }

    public static ArrayList<String> toStringList(@NonNull JSONArray jSONArray) throws JSONException {
        if (jSONArray == null) {
            return null;
        }
        ArrayList<String> arrayList = new ArrayList<>();
        // Elements are read in index order with getString. A failed read throws JSONException, and
        // the partial list is discarded.
        for (int i = 0; i < jSONArray.length(); i++) {
            arrayList.add(jSONArray.getString(i));
        }
        return arrayList;
    }
}
