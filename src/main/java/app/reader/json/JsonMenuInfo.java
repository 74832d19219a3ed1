/*
 * Holds one chapter's number and writing mode, a CataCalcItemList, and bookmark, light, line and
 * note CalcItemLists. JsonEpubPages calls the static addSync and removeSync to insert or drop one
 * FixedCalcItem per sync mark in the chosen list. fromJson and toJson mirror each other: chapter,
 * writingMode and cataPosList are always present, while the other four lists are written only when
 * non-empty and read only when their key exists.
 */
package app.reader.json;

import androidx.annotation.NonNull;

import java.io.Serializable;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.util3.Logger;
import reader.pagination.CalcItem;
import reader.pagination.CalcItemList;
import pagination.CataCalcItemList;
import reader.pagination.FixedCalcItem;
import position.PageXy;
import app.sync.ElementBase;
import app.text.TextBuilder;

public final class JsonMenuInfo extends ElementBase implements Serializable
{
	private static final long serialVersionUID = 5950388382292064393L;
	public int chapter;
	@NonNull
	public String writingMode = "";
	@NonNull
	public final CataCalcItemList cataPosList = new CataCalcItemList();
	@NonNull
	public final CalcItemList bookmarkPosList = new CalcItemList();
	@NonNull
	public final CalcItemList lightPosList = new CalcItemList();
	@NonNull
	public final CalcItemList linePosList = new CalcItemList();
	@NonNull
	public final CalcItemList notePosList = new CalcItemList();

	// Adds the sync's position to the list as a FixedCalcItem.
	public static void addSync(@NonNull CalcItemList list, @NonNull JsonEpubPages.SyncMark sync)
	{
		final FixedCalcItem elemPos = new FixedCalcItem();
		final String elemId = sync.getFormat();
		final PageXy pageXy = sync.getPageXy();
		// If either the format or the PageXy is null, the mark is logged and nothing is added, so
		// the list never gets a partly filled item.
		if(elemId == null || pageXy == null)
		{
			Logger.error("JsonMenuInfo.prvOnNewXXX(): elemId == null || pageXy == null");
			Logger.error("JsonMenuInfo.prvOnNewXXX(): sync = " + sync);
		}
		else
		{
			// Example: a mark with format F, startPos 120 and a PageXy on page 3 at (10.5, 40.0)
			// appends one item carrying exactly those five values.
			elemPos.setElemId(elemId);
			elemPos.setStartPos(sync.getStartPos());
			elemPos.setPage(pageXy.page);
			elemPos.setX((Float) pageXy.getX());
			elemPos.setY((Float) pageXy.getY());
			list.add(elemPos);
		}
	}

	/**
	 * Removes the first item matching format and startPos. Page and coordinates are only
	 * compared to log a warning, so a mismatched position is still removed.
	 */
	public static void removeSync(@NonNull CalcItemList list, @NonNull JsonEpubPages.SyncMark sync)
	{
		for(Iterator iterator = list.iterator(); iterator.hasNext(); )
		{
			// Each item is cast to FixedCalcItem, the type addSync inserts; an item of another
			// type would throw ClassCastException.
			final FixedCalcItem calcItem = (FixedCalcItem) iterator.next();
			// A null format never matches because equals returns false, so such a mark ends in the
			// not-found log.
			if(calcItem.getElemId().equals(sync.getFormat()) && calcItem.getStartPos() == sync.getStartPos())
			{
				final PageXy pageXy = sync.getPageXy();
				if(pageXy == null)
				{
					Logger.error("JsonMenuInfo.prvOnRemoveXXX(): pageXy == null");
					Logger.error("JsonMenuInfo.prvOnRemoveXXX(): sync = " + sync);
				}
				else
				{
					if(calcItem.getPage() != pageXy.page || calcItem.getX() != (Float) pageXy.getX() || calcItem.getY() != (Float) pageXy.getY())
					{
						Logger.warn("JsonMenuInfo.prvOnRemoveXXX(): elemPos.getPage() != pageXy.getPage() || elemPos.getX() != pageXy.getX() ||elemPos.getY() != pageXy.getY()");
						Logger.warn("JsonMenuInfo.prvOnRemoveXXX(): sync = " + sync);
						Logger.warn("JsonMenuInfo.prvOnRemoveXXX(): pageXy = " + pageXy);
						Logger.warn("JsonMenuInfo.prvOnRemoveXXX(): elemPos = " + calcItem);
					}
				}
				// Returning right after removeItem keeps the loop from advancing the iterator over
				// the changed list.
				list.removeItem(calcItem);
				return;
			}
		}
		Logger.error("JsonMenuInfo.prvOnRemoveXXX(): Can't find sync.");
		Logger.error("JsonMenuInfo.prvOnRemoveXXX(): sync = " + sync);
	}

	@Override
	public final void fromJson(@NonNull JSONObject jsonObj) throws JSONException
	{
		// chapter, writingMode and cataPosList must exist or JSONException is thrown. Each of the
		// other four lists is read only when its key is present.
		chapter = jsonObj.getInt("chapter");
		writingMode = jsonObj.getString("writingMode");
		JSONArray jsonArray = jsonObj.getJSONArray("cataPosList");
		cataPosList.readJsonArray(jsonArray);
		jsonArray = jsonObj.optJSONArray("bookmarkPosList");
		if(jsonArray != null)
		{
			bookmarkPosList.readJsonArray(jsonArray);
		}
		jsonArray = jsonObj.optJSONArray("notePosList");
		if(jsonArray != null)
		{
			notePosList.readJsonArray(jsonArray);
		}
		jsonArray = jsonObj.optJSONArray("linePosList");
		if(jsonArray != null)
		{
			linePosList.readJsonArray(jsonArray);
		}
		jsonArray = jsonObj.optJSONArray("lightPosList");
		if(jsonArray != null)
		{
			lightPosList.readJsonArray(jsonArray);
		}
	}

	@Override
	@NonNull
	public final JSONObject toJson() throws JSONException
	{
		final JSONObject jsonObj = new JSONObject();
		jsonObj.put("chapter", chapter);
		jsonObj.put("writingMode", writingMode);
		// An empty cataPosList is still written, only with a warning, so the key fromJson requires
		// always exists.
		if(cataPosList.isEmpty())
		{
			Logger.warn("JsonMenuInfo.toJsonObject(): mCataPosList.size() == 0");
			Logger.warn("JsonMenuInfo.toJsonObject(): this = " + this);
		}
		jsonObj.put("cataPosList", cataPosList.toJsonArray());
		// Empty lists are left out of the output. fromJson skips missing keys and leaves those
		// lists untouched.
		if(!bookmarkPosList.isEmpty())
		{
			jsonObj.put("bookmarkPosList", bookmarkPosList.toJsonArray());
		}
		if(!notePosList.isEmpty())
		{
			jsonObj.put("notePosList", notePosList.toJsonArray());
		}
		if(!linePosList.isEmpty())
		{
			jsonObj.put("linePosList", linePosList.toJsonArray());
		}
		if(!lightPosList.isEmpty())
		{
			jsonObj.put("lightPosList", lightPosList.toJsonArray());
		}
		return jsonObj;
	}

	@NonNull
	@Override
	public final String toString()
	{
		return TextBuilder.arrayToString(chapter, writingMode, cataPosList, bookmarkPosList, notePosList, linePosList, lightPosList);
	}
}
