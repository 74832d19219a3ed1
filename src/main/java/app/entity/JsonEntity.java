/*
 * Abstract base that pairs the reading side of JsonModel with toJsonObject. Each subclass
 * implements it, and it may throw JSONException.
 */
package app.entity;

import androidx.annotation.NonNull;

import org.json.JSONException;
import org.json.JSONObject;

import app.json.JsonModel;

/**
 * A {@link JsonModel} that also writes itself back as a JSON object.
 */
public abstract class JsonEntity extends JsonModel {
	@NonNull
	public abstract JSONObject toJsonObject() throws JSONException;
}
