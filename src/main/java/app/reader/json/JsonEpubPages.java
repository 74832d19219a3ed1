/*
 * Models the saved pagination state of an EPUB and reads it from and writes it to JSON: layout
 * settings, an integer pageList, per-chapter JsonMenuInfo entries and per-chapter JsonFlAudioInfo
 * entries. After loading, the onNew and onRemove methods keep each chapter's bookmark, note, line
 * and light lists in step with sync changes. Each one finds the first JsonMenuInfo whose chapter
 * equals the mark's page or chapter field, then delegates to JsonMenuInfo.addSync or removeSync.
 * saveToPref serializes the whole object through toJson into a preference string.
 */
package app.reader.json;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import account.AccountInfo;
import appbase.App2;
import app.sync.SyncBookmarkEpub;
import app.book.ui.BookCoverCache;
import app.sync.model.SyncLight;
import app.sync.pdf.SyncLine;
import app.util3.Logger;
import app.model2.BookDetail;
import app.model2.ReadingProgress;
import sync.note.EpubNoteSyncItem;
import position.PageXy;
import app.sync.ElementBase;
import app.text.TextBuilder;

import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class JsonEpubPages extends ElementBase
{
	/**
	 * Implemented by the sync types passed to addSync and removeSync. When getPageXy returns null,
	 * those methods log instead of using it.
	 */
	public interface SyncMark extends ReadingProgress
	{
		@Nullable
		PageXy getPageXy();
	}

	public int ver;
	public int screenOrientation;
	@Nullable
	public String dir;
	public int fontSize;
	public int padding;
	@NonNull
	public final JsonPageList pageList = new JsonPageList();
	@NonNull
	public final JsonMenuInfoList menuInfoList = new JsonMenuInfoList();
	@NonNull
	public final JsonFlAudioInfoList flAudioInfoList = new JsonFlAudioInfoList();

	@Override
	public final void fromJson(@NonNull JSONObject jsonObj) throws JSONException
	{
		// Only screenOrientation, padding and pageList are required; a missing one throws with
		// earlier fields already set. ver defaults to 0, fontSize to 16, and optString makes dir
		// an empty string rather than null.
		ver = jsonObj.optInt("ver", 0);

		screenOrientation = jsonObj.getInt("screenOrientation");
		dir = jsonObj.optString("dir");
		fontSize = jsonObj.optInt("fontSize", 16);
		padding = jsonObj.getInt("padding");
		JSONArray jsonArray = jsonObj.getJSONArray("pageList");
		if(jsonArray != null)
		{
			for(int i = 0; i < jsonArray.length(); ++i)
			{
				// Entries are appended, so pages already held by this object are kept ahead of the
				// new ones.
				pageList.add((Integer) pageList.readInt(jsonArray, i));
			}
		}
		// "menuInfoList" is optional.
		jsonArray = jsonObj.optJSONArray("menuInfoList");
		if(jsonArray != null)
		{
			menuInfoList.readJsonArray(jsonArray);
		}
		// "flAudioInfoList" is optional.
		jsonArray = jsonObj.optJSONArray("flAudioInfoList");
		if(jsonArray != null)
		{
			flAudioInfoList.readJsonArray(jsonArray);
		}
	}

	@Override
	@NonNull
	public final JSONObject toJson() throws JSONException
	{
		final JSONObject jsonObj = new JSONObject();
		// The version is fixed at 6, so a loaded ver of 0 is written back as 6.
		jsonObj.put("ver", 6);
		jsonObj.put("screenOrientation", screenOrientation);
		if(dir != null)
		{
			jsonObj.put("dir", dir);
		}
		jsonObj.put("fontSize", fontSize);
		jsonObj.put("padding", padding);
		final JSONArray pageArray = new JSONArray();
		for(final Object page : pageList)
		{
			pageArray.put(page);
		}
		jsonObj.put("pageList", pageArray);
		// Both lists are always written, even when empty, although fromJson accepts their absence.
		jsonObj.put("menuInfoList", menuInfoList.toJsonArray());
		jsonObj.put("flAudioInfoList", flAudioInfoList.toJsonArray());
		return jsonObj;
	}

	/**
	 * Returns false at the first null slot and logs its index. A list with no null entries,
	 * including an empty one, counts as complete.
	 */
	public final boolean isCalCompleted()
	{
		for(int i = 0; i < pageList.size(); ++i)
		{
			final Object v = pageList.get(i);
			if(v == null)
			{
				Logger.error("!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!");
				Logger.error("JsonPageList.checkCalCompleted(): v == null");
				Logger.error("JsonPageList.checkCalCompleted(): i = " + i);
				return false;
			}
		}
		return true;
	}

	/**
	 * Adds the bookmark to the first chapter whose number equals its pageIndex. When no chapter
	 * matches, the bookmark is only logged and nothing is stored.
	 */
	public final void onNewBookmark(@NonNull SyncBookmarkEpub syncBookmark)
	{
		for(Iterator iterator = menuInfoList.iterator(); iterator.hasNext(); )
		{
			final JsonMenuInfo menuInfo = (JsonMenuInfo) iterator.next();
			if(syncBookmark.pageIndex == menuInfo.chapter)
			{
				JsonMenuInfo.addSync(menuInfo.bookmarkPosList, syncBookmark);
				return;
			}
		}
		Logger.error("JsonMenuInfoList.onNewBookmark(): Unexpected syncBookmark.getChapter()");
		Logger.error("JsonMenuInfoList.onNewBookmark(): syncBookmark = " + syncBookmark);
	}

	/**
	 * Same as onNewBookmark, matching the note's chapter field.
	 */
	public final void onNewNote(@NonNull EpubNoteSyncItem syncNote)
	{
		for(Iterator iterator = menuInfoList.iterator(); iterator.hasNext(); )
		{
			final JsonMenuInfo menuInfo = (JsonMenuInfo) iterator.next();
			if(syncNote.chapter == menuInfo.chapter)
			{
				JsonMenuInfo.addSync(menuInfo.notePosList, syncNote);
				return;
			}
		}
		Logger.error("JsonMenuInfoList.onNewNote(): Unexpected syncNote.getChapter()");
		Logger.error("JsonMenuInfoList.onNewNote(): syncNote = " + syncNote);
	}

	/**
	 * Same as onNewBookmark, matching the line's pageNumber.
	 */
	public final void onNewLine(@NonNull SyncLine syncLine)
	{
		for(Iterator iterator = menuInfoList.iterator(); iterator.hasNext(); )
		{
			final JsonMenuInfo menuInfo = (JsonMenuInfo) iterator.next();
			if(syncLine.pageNumber == menuInfo.chapter)
			{
				JsonMenuInfo.addSync(menuInfo.linePosList, syncLine);
				return;
			}
		}
		Logger.error("JsonMenuInfoList.onNewLine(): Unexpected syncLine.getChapter()");
		Logger.error("JsonMenuInfoList.onNewLine(): syncLine = " + syncLine);
	}

	/**
	 * Same as onNewBookmark, matching the light's page.
	 */
	public final void onNewLight(@NonNull SyncLight syncLight)
	{
		for(Iterator iterator = menuInfoList.iterator(); iterator.hasNext(); )
		{
			final JsonMenuInfo menuInfo = (JsonMenuInfo) iterator.next();
			if(syncLight.page == menuInfo.chapter)
			{
				JsonMenuInfo.addSync(menuInfo.lightPosList, syncLight);
				return;
			}
		}
		Logger.error("JsonMenuInfoList.onNewLight(): Unexpected syncLight.getChapter()");
		Logger.error("JsonMenuInfoList.onNewLight(): syncLight = " + syncLight);
	}

	/**
	 * Removes the bookmark from the first chapter whose number equals its pageIndex. If no chapter
	 * matches, nothing changes and nothing is logged here.
	 */
	public final void onRemoveBookmark(@NonNull SyncBookmarkEpub syncBookmark)
	{
		for(Iterator iterator = menuInfoList.iterator(); iterator.hasNext(); )
		{
			final JsonMenuInfo menuInfo = (JsonMenuInfo) iterator.next();
			if(syncBookmark.pageIndex == menuInfo.chapter)
			{
				JsonMenuInfo.removeSync(menuInfo.bookmarkPosList, syncBookmark);
				break;
			}
		}
	}

	/**
	 * Same as onRemoveBookmark, matching the note's chapter field.
	 */
	public final void onRemoveNote(@NonNull EpubNoteSyncItem syncNote)
	{
		for(Iterator iterator = menuInfoList.iterator(); iterator.hasNext(); )
		{
			final JsonMenuInfo menuInfo = (JsonMenuInfo) iterator.next();
			if(syncNote.chapter == menuInfo.chapter)
			{
				JsonMenuInfo.removeSync(menuInfo.notePosList, syncNote);
				break;
			}
		}
	}

	/**
	 * Same as onRemoveBookmark, matching the line's pageNumber.
	 */
	public final void onRemoveLine(@NonNull SyncLine syncLine)
	{
		for(Iterator iterator = menuInfoList.iterator(); iterator.hasNext(); )
		{
			final JsonMenuInfo menuInfo = (JsonMenuInfo) iterator.next();
			if(syncLine.pageNumber == menuInfo.chapter)
			{
				JsonMenuInfo.removeSync(menuInfo.linePosList, syncLine);
				break;
			}
		}
	}

	/**
	 * Same as onRemoveBookmark, matching the light's page.
	 */
	public final void onRemoveLight(@NonNull SyncLight syncLight)
	{
		for(Iterator iterator = menuInfoList.iterator(); iterator.hasNext(); )
		{
			final JsonMenuInfo menuInfo = (JsonMenuInfo) iterator.next();
			if(syncLight.page == menuInfo.chapter)
			{
				JsonMenuInfo.removeSync(menuInfo.lightPosList, syncLight);
				break;
			}
		}
	}

	/**
	 * Stores the toJson string under the key BookCoverCache.getPrefKey builds from the book and
	 * account. A JSONException is logged and nothing is stored.
	 */
	public final void saveToPref(@NonNull App2 app2, @NonNull AccountInfo account, @NonNull BookDetail book)
	{
		try
		{
			final String prefKey = BookCoverCache.getPrefKey(book, account);
			final JSONObject jsonObj = toJson();
			app2.putPrefString(prefKey, jsonObj.toString());
		}
		catch(JSONException e)
		{
			Logger.error("JsonEpubPages.toPref(): e = " + e);
		}
	}

	@NonNull
	@Override
	public final String toString()
	{
		return TextBuilder.arrayToString("Ver " + ver, screenOrientation, dir, fontSize, padding, pageList, menuInfoList, flAudioInfoList);
	}
}
