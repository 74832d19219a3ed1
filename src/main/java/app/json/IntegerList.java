/*
 * Integer list whose readInt reads the value at index i of a JSON array as an int. It throws
 * JSONException when that entry is missing or not numeric.
 */
package app.json;

import androidx.annotation.NonNull;

import org.json.JSONArray;
import org.json.JSONException;

/** 從 JSON 陣列讀取整數的清單 */
public abstract class IntegerList extends JsonValueList<Integer> {
	private static final long serialVersionUID = 8565937947334071615L;

	@NonNull
	public final Object readInt(@NonNull JSONArray dataArray, int i) throws JSONException {
		return dataArray.getInt(i);
	}
}
