/*
 * List of JsonModel elements built from a JSON array. fillFromArray creates one element per entry
 * through the subclass's newElement(), lets it read its JSONObject and appends it. fromJsonCont
 * wraps this for a raw string and reports success as a boolean.
 */
package app.json;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.util3.Logger;
import app.util.format.Strings;

/**
 * 可從 JSON 陣列內容填入的 {@link JsonModel} 清單
 *
 * @see JsonModel
 *
 * @param <E> class type is a child class of {@link JsonModel JsonModel}.
 */
public abstract class JsonObjectList<E extends JsonModel> extends ArrayList<E> {
	private static final long serialVersionUID = -1600829033438557375L;

	@NonNull
	public abstract E newElement();

	/**
	 * 填充這個 Array List。
	 */
	public final void fillFromArray(@Nullable JSONArray array) throws JSONException {
		// A null array adds nothing and is not treated as an error.
		if (array == null) return;
		for (int i = 0; i < array.length(); i++) {
			// This throws if an entry is not an object, and the elements added before it stay in
			// the list.
			JSONObject object = array.getJSONObject(i);
			E element = newElement();
			element.fromJson(object);
			add(element);
		}
	}

	public final boolean fromJsonCont(@NonNull String cont) {
		// Clearing first means the list holds only the new content. A parse failure part-way still
		// leaves the entries read before it.
		clear();
		try {
			fillFromArray(new JSONArray(cont));
		} catch (JSONException e) {
			Logger.warn("AbsJsonList.fromJsonCont(): getClass().getSimpleName() = " + getClass().getSimpleName());
			Logger.warn("AbsJsonList.fromJsonCont(): e = " + e);
			return false; // from fromJsonCont()
		}
		return true;
	}

	public final void debugDump(@NonNull String trim, @Nullable String label) {
		Logger.debug(Strings.builderTwo(trim, ": <<").append(getClass().getSimpleName()).append(">>").toString());
		Logger.debug(trim + ": size() = " + size());
		// Each element is logged through its toString(), and a null label prints as "null".
		for (JsonModel each : this) Logger.debug(trim + ": " + label + " = " + each);
	}
}
