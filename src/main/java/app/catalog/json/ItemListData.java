/*
 * Response parser that adds no fields or parsing of its own.
 */
package app.catalog.json;

import app.json.JsonResponseParser;

public final class ItemListData extends JsonResponseParser
{
	public ItemListData()
	{
		super(0);
	}
}
