/*
 * Base for models filled from JSON. Subclasses implement fromJson, and fromJsonCont parses a
 * string into a JSONObject and passes it in. Any JSONException becomes a logged warning and a
 * false return.
 */
package app.json;

import androidx.annotation.NonNull;

import org.json.JSONException;
import org.json.JSONObject;

import app.util3.Logger;

/**
 * 可由 JSON 內容填入的模型，需實作其 {@link #fromJson(JSONObject)} 方法
 */
public abstract class JsonModel {
	@NonNull public final String tag = getClass().getSimpleName();

	public abstract void fromJson(@NonNull final JSONObject jsonObj) throws JSONException;
	
	/** @return 回傳是否處理正常 */
	public final boolean fromJsonCont(@NonNull final String jsonCont) {
		try {
			// If fromJson fails part-way, the fields it set before the error keep their new
			// values.
			fromJson(new JSONObject(jsonCont));
		} catch (JSONException e) {
			Logger.warn(tag + ".fromJsonCont(): e = " + e);
			return false; // from fromJsonCont()
		}
		return true;
	}
}
