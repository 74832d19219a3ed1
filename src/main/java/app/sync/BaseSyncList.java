/*
 * Converts a list of elements to and from JSON arrays. parseJson clears the list and reads an
 * array text, making each element with createItem and filling it from its JSON object. toJsonArray
 * writes every element back with toJson, in list order. createItem must return an instance of E,
 * because the cast in readJsonArray only checks against ElementBase at run time.
 */
package app.sync;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.json.JsonModel;
import app.util3.Logger;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * A list of {@link ElementBase} elements that is read from and written to a JSON array; the
 * subclass names the element type through {@link #createItem()}.
 *
 * @param <E> the element type
 */
public abstract class BaseSyncList<E extends ElementBase> extends ArrayList<E> {

    private static final long serialVersionUID = -3064521808170215467L;

    /**
     * @return a new, empty element, filled by {@link #readJsonArray(JSONArray)}
     */
    @NonNull
    public abstract JsonModel createItem();

    /**
     * Appends the elements of the array to this list.
     */
    @SuppressWarnings("unchecked")
    public final void readJsonArray(@NonNull final JSONArray array) throws JSONException {
        // Elements are appended, never replaced. An invalid element throws JSONException, and the
        // elements read before it stay in the list.
        for (int i = 0; i < array.length(); i++) {
            final E item = (E) createItem();
            item.fromJson(array.getJSONObject(i));
            add(item);
        }
    }

    /**
     * Replaces the content of this list with the elements of a JSON array text.
     *
     * @return false when the content is not a JSON array of elements; the list then holds the
     * elements read before the error
     */
    public final boolean parseJson(@NonNull final String cont) {
        clear();
        try {
            readJsonArray(new JSONArray(cont));
        } catch (JSONException e) {
            Logger.warn(getClass().getSimpleName() + ".fromJsonCont(): e = " + e);
            return false;
        }
        return true;
    }

    @NonNull
    public final JSONArray toJsonArray() throws JSONException {
        final JSONArray array = new JSONArray();
        // An element whose toJson throws ends the whole write with that exception.
        for (final E item : this) {
            array.put(item.toJson());
        }
        return array;
    }

    public final void logD(@NonNull final String tag, @Nullable final String label) {
        Logger.debug(tag + ": <<" + getClass().getSimpleName() + ">> size() = " + size());
        for (final E item : this) {
            Logger.debug(tag + ": " + label + " = " + item);
        }
    }
}
