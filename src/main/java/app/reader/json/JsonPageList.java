/*
 * An IntegerList whose newElement supplies Integer.MIN_VALUE as the value of each new element.
 */
package app.reader.json;

import androidx.annotation.NonNull;

import app.json.IntegerList;

public final class JsonPageList extends IntegerList
{
	private static final long serialVersionUID = 1647750418876237764L;

	@NonNull
	@Override
	public final Integer newElement()
	{
		return Integer.MIN_VALUE;
	}
}
