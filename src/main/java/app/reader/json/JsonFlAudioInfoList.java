/*
 * A BaseSyncList whose createItem returns a new JsonFlAudioInfo each call, so every item it
 * creates is of that type.
 */
package app.reader.json;

import androidx.annotation.NonNull;

import app.json.JsonModel;
import app.sync.BaseSyncList;

public final class JsonFlAudioInfoList extends BaseSyncList<JsonFlAudioInfo>
{
	private static final long serialVersionUID = 2166197782915943500L;

	@NonNull
	@Override
	public final JsonModel createItem()
	{
		return new JsonFlAudioInfo();
	}
}
