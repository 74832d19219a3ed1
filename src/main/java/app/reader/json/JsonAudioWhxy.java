/*
 * Holds a cfi string plus width, height, x and y floats, and converts them to and from a
 * JSONObject under the same five keys, so toJson output reads back through fromJson.
 */
package app.reader.json;

import androidx.annotation.NonNull;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

import app.sync.ElementBase;
import app.text.TextBuilder;

public final class JsonAudioWhxy extends ElementBase implements Serializable
{
	private static final long serialVersionUID = 5975287919445590724L;
	@NonNull
	public String cfi = "";
	public float width;
	public float height;
	public float x;
	public float y;

	@Override
	public final void fromJson(@NonNull JSONObject jsonObj) throws JSONException
	{
		// All five keys are required. A missing key throws JSONException after any earlier fields
		// were already assigned, and the doubles are narrowed to float.
		cfi = jsonObj.getString("cfi");
		width = (float) jsonObj.getDouble("width");
		height = (float) jsonObj.getDouble("height");
		x = (float) jsonObj.getDouble("x");
		y = (float) jsonObj.getDouble("y");
	}

	@Override
	@NonNull
	public final JSONObject toJson() throws JSONException
	{
		final JSONObject jsonObj = new JSONObject();
		jsonObj.put("cfi", cfi);
		jsonObj.put("width", width);
		jsonObj.put("height", height);
		jsonObj.put("x", x);
		jsonObj.put("y", y);
		return jsonObj;
	}

	@NonNull
	@Override
	public final String toString()
	{
		return TextBuilder.arrayToString(cfi, width, height, x, y);
	}
}
