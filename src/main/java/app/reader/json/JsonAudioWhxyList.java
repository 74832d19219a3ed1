/*
 * A BaseSyncList whose createItem returns a new JsonAudioWhxy each call, so every item it creates
 * is of that type.
 */
package app.reader.json;

import androidx.annotation.NonNull;

import app.json.JsonModel;
import app.sync.BaseSyncList;

public final class JsonAudioWhxyList extends BaseSyncList<JsonAudioWhxy>
{
	private static final long serialVersionUID = 291305424371711754L;

	@NonNull
	@Override
	public final JsonModel createItem()
	{
		return new JsonAudioWhxy();
	}
}
