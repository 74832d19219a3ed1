/*
 * A BaseSyncList whose createItem returns a new JsonMenuInfo, so its items are chapter entries.
 */
package app.reader.json;

import androidx.annotation.NonNull;

import app.json.JsonModel;
import app.sync.BaseSyncList;

public final class JsonMenuInfoList extends BaseSyncList<JsonMenuInfo>
{
	private static final long serialVersionUID = -7536116476186938283L;

	@NonNull
	@Override
	public final JsonModel createItem()
	{
		return new JsonMenuInfo();
	}
}
