/*
 * Pairs reading from JSON, inherited from JsonModel, with writing back to JSON through toJson,
 * which each subclass implements.
 */
package app.sync;

import androidx.annotation.NonNull;

import app.json.JsonModel;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A {@link JsonModel} that also writes itself back to JSON, so that it can be kept in the
 * preferences as an element of a {@link BaseSyncList}.
 */
public abstract class ElementBase extends JsonModel {

    @NonNull
    public abstract JSONObject toJson() throws JSONException;
}
