package app.reader.json;

import androidx.annotation.NonNull;

import app.json.JsonModel;
import syncbase.BaseSyncList;

/**
 * Typed list that builds JsonAudioWhxy items while reading.
 */
public final class JsonAudioWhxyList extends BaseSyncList
{
	private static final long serialVersionUID = 291305424371711754L;

	@NonNull
	@Override
	public final JsonModel newItem()
	{
		return new JsonAudioWhxy();
	}
}
