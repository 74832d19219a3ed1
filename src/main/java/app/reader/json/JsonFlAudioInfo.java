/*
 * Pairs a chapter number with a JsonAudioWhxyList and converts both to and from JSON under the
 * keys chapter and audioWhxyList.
 */
package app.reader.json;

import androidx.annotation.NonNull;

import java.io.Serializable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.sync.ElementBase;
import app.text.TextBuilder;

public final class JsonFlAudioInfo extends ElementBase implements Serializable
{
	private static final long serialVersionUID = -5132028584968921826L;
	public int chapter;
	@NonNull
	public final JsonAudioWhxyList audioWhxyList = new JsonAudioWhxyList();

	@Override
	public final void fromJson(@NonNull JSONObject jsonObj) throws JSONException
	{
		// Both keys are required here, unlike in JsonEpubPages, where the whole flAudioInfoList
		// array is optional.
		chapter = jsonObj.getInt("chapter");
		final JSONArray jsonArray = jsonObj.getJSONArray("audioWhxyList");
		audioWhxyList.readJsonArray(jsonArray);
	}

	@Override
	@NonNull
	public final JSONObject toJson() throws JSONException
	{
		final JSONObject jsonObj = new JSONObject();
		jsonObj.put("chapter", chapter);
		// The list is always written, even when empty, so the key fromJson requires is present.
		jsonObj.put("audioWhxyList", audioWhxyList.toJsonArray());
		return jsonObj;
	}

	@NonNull
	@Override
	public final String toString()
	{
		return TextBuilder.arrayToString(chapter, audioWhxyList);
	}
}
