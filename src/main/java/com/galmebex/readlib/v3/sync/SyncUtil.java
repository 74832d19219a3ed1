/*
 * Migrates a book's legacy preference entries into the newer per-type sync stores and converts
 * reading progress between local objects, cloud records, JSON and legacy anchors. It also sends
 * the sync, delete and select calls to the cloud service as blocking HTTP GETs. convertV2PrefData
 * is the migration entry point: it handles the shared update-timestamp map, then the progress
 * entry, then calls convertV2PrefList for the four list types, then drops the pages entry. Every
 * stage reads and writes the App2 preferences under keys built from the book's pref key, and
 * buildSyncPrefKey forms the new keys.
 */
package com.galmebex.readlib.v3.sync;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.WorkerThread;

import account.AccountInfo;

import appbase.App2;

import app.book.BookInfo;

import app.sync.SyncBookmarkList;
import app.sync.SyncPageList;

import cloud.SyncData;

import com.galmebex.readlib.reader.model.PositionAnchorModel;
import com.galmebex.readlib.v3.sync.model.base.AbsCloudData;
import com.galmebex.readlib.v3.sync.model.base.PageSync;
import com.galmebex.readlib.v3.sync.model.base.SyncCollection;

import app.date.DateFormats;

import view.effects.ViewEffects;

import app.sync.model.BookmarkStore;
import app.sync.model.SyncLightPdfList;

import app.sync.pdf.AnnotationStore;
import app.sync.pdf.SyncLinePdfListUnsupported;

import app.util3.Logger;

import sync.note.BaseSyncItem;
import sync.note.BaseSyncList;
import sync.note.EpubNoteSyncList;
import sync.note.PageNoteSyncList;

import progress.PageProgressModel;
import progress.ProgressSyncModel;
import progress.RatioProgressModel;

import app.model2.ReadingProgress;

import cloud.CloudSyncResult;

import result.DeleteResult;
import result.UploadResult;

import cloudlist.SyncItem;

import app.ui.AnalyticsActivity;

import app.book.ui.BookCoverCache;
import app.book.ui.HttpHelper;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public final class SyncUtil {

    /**
     * Moves one book's legacy value for a single sync type into the matching SyncCollection,
     * commits it under the book key and deletes the legacy entry. The value is read as a list or
     * as a map depending on useList, and its items reach the collection through addFromV2Map. An
     * absent or empty value only removes the legacy key. Once a value is found, an unknown type,
     * an unknown format or a value of the wrong shape logs and returns, and the legacy key stays
     * in place.
     */
    public static void convertV2PrefList(@NonNull final App2 app, @NonNull final BookInfo.BookFile bookFile, @NonNull final String syncType) {

        final boolean useList;

        // Only EPUB_MOBILE with "l", "n" or "p" is read as a list. EPUB_MOBILE with "b", and every
        // UDF type, is read as a map.
        if (bookFile.formatKey().equals("EPUB_MOBILE")) {
            switch (syncType) {
                case "l":
                case "n":
                case "p":
                    useList = true;
                    break;
                default:
                    useList = false;
                    break;
            }
        } else {
            useList = false;
        }

        final Type type;

        // Each closure supplies the generic Type for getJsonValue. The casts further down expect
        // an ArrayList when useList is set and a HashMap otherwise.
        if (useList) {
            final SyncUtilClosure3 keyType = new SyncUtilClosure3();
            type = keyType.getType();
        } else {
            final SyncUtilClosure4 keyType = new SyncUtilClosure4();
            type = keyType.getType();
        }

        final String bookPrefKey = bookFile.getPrefKey();
        // Example: book key "K1" with type "n" gives the legacy key "K1n", which is the key
        // removed on every successful or empty path.
        final String v2PrefKey = bookPrefKey + syncType;

        final Object obj = app.getJsonValue(type, bookPrefKey, syncType);

        // A missing value writes nothing to the new store and clears only the legacy key.
        if (obj == null) {
            app.remove(v2PrefKey);
            return;
        }

        final SyncCollection bookmarkList;

        // Each of the four types maps EPUB_MOBILE and UDF to its own SyncCollection subclass. Any
        // other format leaves bookmarkList null, and the null check after the switch handles it.
        switch (syncType) {

            case "b": {

                switch (bookFile.formatKey()) {

                    case "EPUB_MOBILE": {
                        bookmarkList = new SyncBookmarkList(bookFile.itemsId);
                        break;
                    }

                    case "UDF": {
                        bookmarkList = new SyncPageList(bookFile.itemsId);
                        break;
                    }

                    default: {
                        bookmarkList = null;
                        Logger.error("prvGetBookmarkList(): Unexpected format <" + bookFile.formatKey() + ">");
                        break;
                    }
                }

                break;
            }

            case "n": {

                switch (bookFile.formatKey()) {

                    case "EPUB_MOBILE": {
                        bookmarkList = new EpubNoteSyncList(bookFile.itemsId);
                        break;
                    }

                    case "UDF": {
                        bookmarkList = new PageNoteSyncList(bookFile.itemsId);
                        break;
                    }

                    default: {
                        bookmarkList = null;
                        Logger.error("prvGetNoteList(): Unexpected format <" + bookFile.formatKey() + ">");
                        break;
                    }
                }

                break;
            }

            case "l": {

                switch (bookFile.formatKey()) {

                    case "EPUB_MOBILE": {
                        bookmarkList = new AnnotationStore(bookFile.itemsId);
                        break;
                    }

                    case "UDF": {
                        bookmarkList = new SyncLinePdfListUnsupported(bookFile.itemsId);
                        break;
                    }

                    default: {
                        bookmarkList = null;
                        Logger.error("prvGetLineList(): Unexpected format <" + bookFile.formatKey() + ">");
                        break;
                    }
                }

                break;
            }

            case "p": {

                switch (bookFile.formatKey()) {

                    case "EPUB_MOBILE": {
                        bookmarkList = new BookmarkStore(bookFile.itemsId);
                        break;
                    }

                    case "UDF": {
                        bookmarkList = new SyncLightPdfList(bookFile.itemsId);
                        break;
                    }

                    default: {
                        bookmarkList = null;
                        Logger.error("prvGetLightList(): Unexpected format <" + bookFile.formatKey() + ">");
                        break;
                    }
                }

                break;
            }

            // Reached only when a value exists, so the legacy key is kept for an unrecognised
            // type.
            default: {
                Logger.error("prvConvertV2PrefDataWithSyncList(): Unexpected Sync-Type <" + syncType + ">");
                return;
            }
        }

        if (bookmarkList == null) {
            Logger.error("prvConvertV2PrefDataWithSyncList(): bookmarkList == null");
            return;
        }

        if (useList) {

            final ArrayList v2List;

            // The cast is caught, so a stored value of another shape is logged instead of thrown,
            // and the legacy entry survives.
            try {
                v2List = (ArrayList) obj;
            } catch (ClassCastException e) {
                Logger.error("prvConvertV2PrefDataWithSyncList(): e = " + e);
                return;
            }

            // An empty legacy list is dropped without creating anything in the new store.
            if (v2List.isEmpty()) {
                Logger.error("prvConvertV2PrefDataWithSyncList(): v2PrefKey = " + v2PrefKey);
                Logger.error("prvConvertV2PrefDataWithSyncList(): v2List.size() == 0");
                app.remove(v2PrefKey);
                return;
            }

            bookmarkList.addFromV2Map(v2List);

        } else {

            final HashMap v2Map;

            try {
                v2Map = (HashMap) obj;
            } catch (ClassCastException e) {
                Logger.error("prvConvertV2PrefDataWithSyncList(): e = " + e);
                return;
            }

            if (v2Map.isEmpty()) {
                Logger.error("prvConvertV2PrefDataWithSyncList(): v2PrefKey = " + v2PrefKey);
                Logger.error("prvConvertV2PrefDataWithSyncList(): v2Map.size() == 0");
                app.remove(v2PrefKey);
                return;
            }

            // Only the map's values are migrated and its keys are discarded. Their order follows
            // HashMap iteration, which is unspecified.
            bookmarkList.addFromV2Map(new ArrayList(v2Map.values()));
        }

        // The commit runs before the removal, so an exception while committing leaves the legacy
        // data readable.
        bookmarkList.commitToPref(app, bookPrefKey);

        app.remove(v2PrefKey);

        // Only sync types other than the known ones are logged in detail.
        switch (syncType) {

            case "b":
            case "l":
            case "n":
            case "p": {
                break;
            }

            default: {
                Logger.debug("prvConvertV2PrefDataWithSyncList(): syncList = " + bookmarkList);
                try {
                    Logger.debug("prvConvertV2PrefDataWithSyncList(): syncList.toJsonArray() = " + bookmarkList.toJsonArray());
                } catch (JSONException e) {
                    Logger.error("prvConvertV2PrefDataWithSyncList(): e = " + e);
                }
                Logger.debug("prvConvertV2PrefDataWithSyncList(): <" + bookFile.book.name + "> done - oldPrefKey (" + v2PrefKey + ") => newPrefKey (" + buildSyncPrefKey(bookPrefKey, bookmarkList.prefKey) + ")");
                break;
            }
        }
    }

    /**
     * Runs the full legacy migration for one book in a fixed order. The update-timestamp stage
     * sits inside a catch-all so that later stages still run. The progress stage that follows has
     * no such guard. The four list conversions each read a different legacy key and run
     * independently of one another.
     */
    public static void convertV2PrefData(@NonNull final App2 app, @NonNull final BookInfo.BookFile bookFile) {

        try {

            final Type keyType = new SyncUtilClosure2().getType();

            // Starting from an empty map makes a missing or unparsable JSON string behave like a
            // map with no entries, so nothing is migrated and nothing is logged.
            Object hmap = new HashMap();

            String v2PrefKey = "syn_update_stamps";
            String json = app.getPrefString(v2PrefKey, null);

            if (json != null) {
                try {
                    hmap = app.gson.fromJson(json, keyType);
                } catch (Exception unused) {
                }
            }

            // If parsing yields something other than a HashMap, for example null from the text
            // "null", the stage only logs.
            if (hmap instanceof HashMap) {

                final HashMap map = (HashMap) hmap;

                // One shared map holds stamps for many books, keyed by each book's items id
                // string.
                final String lang = bookFile.getItemsIdStr();

                final Object stampObj = map.get(lang);

                if (stampObj != null) {

                    try {
                        // A value whose text is not a plain integer, such as "12.0", throws
                        // NumberFormatException. It is logged before the new key is written, so
                        // the shared map stays unchanged.
                        final long stamp = Long.valueOf(stampObj.toString());
                        final String bookPrefKey = bookFile.getPrefKey();
                        // This book's stamp moves from the shared map into a per-book long
                        // preference.
                        final String newPrefKey = buildSyncPrefKey(bookPrefKey, "updateTimestamp");
                        app.getPrefs().edit().putLong(newPrefKey, stamp).commit();

                        // The entry leaves the shared map only after the new value is committed.
                        // The shared key is deleted when this was the last entry; otherwise the
                        // reduced map is written back.
                        map.remove(lang);

                        if (map.isEmpty()) {
                            v2PrefKey = "syn_update_stamps";
                            app.remove(v2PrefKey);
                        } else {
                            v2PrefKey = "syn_update_stamps";
                            app.putMap(v2PrefKey, map);
                        }

                    } catch (NumberFormatException e) {
                        Logger.error("prvConvertV2PrefDataUpdateTimestamp(): e = " + e);
                    }
                }

            } else {
                Logger.error("prvConvertV2PrefDataUpdateTimestamp(): !(hmap instanceof HashMap)");
                Logger.error("prvConvertV2PrefDataUpdateTimestamp(): hmap = " + hmap);
            }

        } catch (Exception e) {
            Logger.error("prvConvertV2PrefDataUpdateTimestamp(): e = " + e);
        }

        final Type type = new SyncUtilClosure().getType();

        final String bookPrefKey = bookFile.getPrefKey();
        // Progress uses the legacy suffix "s", so book key "K1" gives "K1s".
        final String v2PrefKey = bookPrefKey + "s";

        final Object obj = app.getJsonValue(type, bookPrefKey, "s");

        if (obj == null) {
            app.remove(v2PrefKey);

        } else {

            // This cast is outside any try block, so a value of another shape ends the whole
            // method with a ClassCastException and the list migrations below do not run.
            final HashMap v2Map = (HashMap) obj;

            if (v2Map.isEmpty()) {
                Logger.error("prvConvertV2PrefDataProg(): v2PrefKey = " + v2PrefKey);
                Logger.error("prvConvertV2PrefDataProg(): v2Map.size() == 0");
                app.remove(v2PrefKey);

            } else {

                final ProgressSyncModel progressBase;

                switch (bookFile.formatKey()) {

                    case "EPUB_MOBILE": {
                        progressBase = new RatioProgressModel(bookFile.itemsId);
                        break;
                    }

                    case "UDF": {
                        progressBase = new PageProgressModel(bookFile.itemsId);
                        break;
                    }

                    default: {
                        progressBase = null;
                        Logger.error("prvConvertV2PrefDataProg(): v2PrefKey = " + v2PrefKey);
                        Logger.error("prvConvertV2PrefDataProg(): Unexpected bookFile.getFormat().");
                        break;
                    }
                }

                // An unknown format leaves the legacy progress entry in place.
                if (progressBase != null) {

                    // The legacy map is keyed by items id string. Only this book's anchor is
                    // converted, and the removal below deletes the whole entry, including any
                    // other keys in it.
                    final PositionAnchorModel v2Model = (PositionAnchorModel) v2Map.get(bookFile.getItemsIdStr());

                    if (v2Model == null) {
                        Logger.error("prvConvertV2PrefDataProg(): v2PrefKey = " + v2PrefKey);
                        Logger.error("prvConvertV2PrefDataProg(): v2Model == null");
                        app.remove(v2PrefKey);

                    } else {

                        // A disabled anchor is still converted; the check only logs it.
                        if (v2Model.isDisabled()) {
                            Logger.error("prvConvertV2PrefDataProg(): v2Model.isDisabled()");
                        }

                        // The progress is saved under the book key before the legacy entry is
                        // removed.
                        progressBase.fromPositionAnchor(v2Model);

                        progressBase.saveToPref(app, bookPrefKey);

                        app.remove(v2PrefKey);
                    }
                }
            }
        }

        // Each call handles one type and follows the same remove-after-commit rule.
        convertV2PrefList(app, bookFile, "b");

        convertV2PrefList(app, bookFile, "n");

        convertV2PrefList(app, bookFile, "l");

        convertV2PrefList(app, bookFile, "p");

        // The pages entry is only deleted and never converted.
        final String pagesPrefKey = bookPrefKey + "pages";

        final String pages = app.getPrefString(pagesPrefKey, null);

        if (pages != null) {
            app.remove(pagesPrefKey);
            Logger.debug("prvConvertV2PrefDataProg(): bookPrefKey = " + bookPrefKey);
            Logger.debug("prvConvertV2PrefDataProg(): v2PrefKey = " + pagesPrefKey);
        }
    }

    /**
     * Reads the cloud JSON fields into the progress object. Not all field names match the
     * setters ("chapter" goes to setPage, "startPos" to setChapter). A missing "chapter",
     * "startPos" or "endPos" throws JSONException.
     */
    public static void readFromJson(@NonNull final ReadingProgress data, @NonNull final JSONObject json) throws JSONException {

        data.setPage(json.getInt("chapter"));

        // The default "not_set" marks an absent "elemId". A stored literal "not_set" also becomes
        // a null title.
        final String title = json.optString("elemId", "not_set");

        if (title.equals("not_set")) {
            data.setTitle(null);
        } else {
            data.setTitle(title);
        }

        data.setChapter(json.getInt("startPos"));
        data.setEndPos(json.getInt("endPos"));

        // As with the title, an absent "bookCont" or the literal "not_set" gives a null path.
        final String text = json.optString("bookCont", "not_set");

        if (text.equals("not_set")) {
            data.setPath(null);
        } else {
            data.setPath(text);
        }
    }

    /**
     * Writes the five cloud fields from ReadingProgress getters. The getters do not mirror
     * readFromJson's setters: "elemId" comes from getFormat, "startPos" from getStartPos and
     * "endPos" from getChapter. Under the org.json rule, putting a null value removes the key. A
     * null path therefore leaves "bookCont" out, and readFromJson turns that back into null.
     */
    public static void writeToJson(@NonNull final ReadingProgress data, @NonNull final JSONObject json) throws JSONException {

        json.put("chapter", data.getPage());

        json.put("elemId", data.getFormat());

        json.put("startPos", data.getStartPos());

        json.put("endPos", data.getChapter());

        json.put("bookCont", data.getPath());
    }

    /**
     * Compares the same five field pairs that copyToCloudData writes and returns true at the first
     * difference. The two text pairs go through BookCoverCache.isSame, so null handling for them
     * follows that method.
     */
    public static boolean hasChanged(@NonNull final ReadingProgress data, @NonNull final SyncData record) {

        if (data.getPage() != record.chapter) {
            return true;
        }

        if (!BookCoverCache.isSame(data.getFormat(), record.elemId)) {
            return true;
        }

        if (data.getStartPos() != record.startPos) {
            return true;
        }

        if (data.getChapter() != record.endPos) {
            return true;
        }

        if (!BookCoverCache.isSame(data.getPath(), record.bookCont)) {
            return true;
        }

        return false;
    }

    /**
     * Copies a cloud record into the local object. record.startPos goes to setChapter and
     * record.endPos to setEndPos, the reverse of how copyToCloudData reads them. A null element
     * id, or one containing a newline, is replaced before it becomes the title. Example: a null id
     * becomes "chk_id_null_" followed by newUniqueElemId().
     */
    public static void applyCloudData(@NonNull final ReadingProgress data, @NonNull final SyncData record) {

        data.setPage(record.chapter);

        String _elemId = record.elemId;

        // A missing or multi-line element id is replaced by a generated one.
        if (_elemId == null) {
            _elemId = "chk_id_null_" + newUniqueElemId();
            Logger.error("!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!");
            Logger.error("SyncUtil.prvChkElemId(): elemId == null");
            Logger.error("SyncUtil.prvChkElemId(): Reset to " + _elemId);
            Logger.error("!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!");
        } else if (_elemId.contains("\n")) {
            final String resetElemId = "chk_id_bad_json_str_" + newUniqueElemId();
            Logger.error("!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!");
            Logger.error("SyncUtil.prvChkElemId(): !prvIsGoodJsonStr(elemId)");
            Logger.error("SyncUtil.prvChkElemId(): elemId = " + _elemId);
            Logger.error("SyncUtil.prvChkElemId(): Reset to " + resetElemId);
            Logger.error("!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!");
            _elemId = resetElemId;
        }

        data.setTitle(_elemId);

        // The id differs from the record only when it was replaced, including the null case, where
        // equals with null returns false. A replaced id stamps a SyncItem with the current time in
        // milliseconds.
        if (!_elemId.equals(record.elemId)) {
            if (data instanceof SyncItem) {
                ((SyncItem) data).timestamp = new Date().getTime();
            } else {
                Logger.error("SyncUtil.prvISyncEpub_SetElemIdFromCloudData(): !(syncEpub instanceof AbsSync)");
                Logger.error("SyncUtil.prvISyncEpub_SetElemIdFromCloudData(): syncEpub.getClass().getSimpleName() = " + data.getClass().getSimpleName());
                Logger.error("SyncUtil.prvISyncEpub_SetElemIdFromCloudData(): syncEpub = " + data);
            }
        }

        data.setChapter(record.startPos);

        data.setEndPos(record.endPos);

        data.setPath(record.bookCont);
    }

    /**
     * Writes the local fields into the record using the same pairs that hasChanged compares, so
     * hasChanged returns false right after this call.
     */
    public static void copyToCloudData(@NonNull final ReadingProgress data, @NonNull final SyncData record) {

        record.chapter = data.getPage();

        record.elemId = data.getFormat();

        record.startPos = data.getStartPos();

        record.endPos = data.getChapter();

        record.bookCont = data.getPath();
    }

    /**
     * Fills the local fields from a legacy anchor: chapter index, anchor id, start and end
     * character offsets, and the anchor's own snippet. The position model's snippet is never
     * copied; a non-empty one is only logged.
     */
    public static void copyFromPositionAnchor(@NonNull final ReadingProgress data, @NonNull final PositionAnchorModel v2Model) {

        data.setPage(v2Model.getPositionModel().getChapterIndex());

        data.setTitle(v2Model.getId());

        data.setChapter(v2Model.getStartCharOffset());

        data.setEndPos(v2Model.getEndCharOffset());

        data.setPath(v2Model.getSnippet());

        if (v2Model.getPositionModel().getSnippet() != null && !v2Model.getPositionModel().getSnippet().isEmpty()) {
            Logger.error("************************************************");
            Logger.error("ISyncEpub_copyFromV2PosAncModel(): model.getPositionModel().getSnippet() = " + v2Model.getPositionModel().getSnippet());
            Logger.error("************************************************");
        }
    }

    public static void shareNotes(
            @NonNull final AnalyticsActivity<?, ?> activity,
            @NonNull final String subject,
            @NonNull final BaseSyncList<? extends BaseSyncItem<?>, ? extends AbsCloudData> noteList) {

        // The sort works in place on the list that getEnabledItems returns, ordering items with
        // PageSync.PageNoComparator.
        final List sortedList = noteList.getEnabledItems();

        sortedList.sort(new PageSync.PageNoComparator());

        final StringBuilder sb = new StringBuilder("");

        for (BaseSyncItem<?> item : (List<BaseSyncItem<?>>) sortedList) {
            // Preview texts are joined with no separator, so any line breaks must come from
            // getPreviewText itself.
            sb.append(item.getPreviewText());
        }

        // When there are no enabled items or every preview is empty, no dialog is shown.
        if (sb.length() > 0) {
            final String title = "書名：" + subject;
            final String message = sb.toString();
            Logger.showMessageDialog(activity, title, message);
        }
    }

    /**
     * Sends one item to the service with action=sync and blocks on the network, hence
     * WorkerThread. The locations, book content and user content are URL-encoded as UTF-8; if
     * encoding throws, the catch keeps the raw text. Only BaseSyncItem notes send user content,
     * and other items send an empty string. Returns null when there is no response or the response
     * does not parse.
     */
    @Nullable
    @WorkerThread
    public static UploadResult requestSync(
            @NonNull final String cls,
            @NonNull final App2 app,
            @NonNull final AccountInfo acct,
            @NonNull final SyncItem sync,
            @NonNull final String type) {

        String startLoc = sync.getNonNullStartLoc();

        try {
            startLoc = URLEncoder.encode(startLoc, "UTF-8");
        } catch (UnsupportedEncodingException unused) {
        }

        String endLoc = sync.getNonNullEndLoc();

        try {
            endLoc = URLEncoder.encode(endLoc, "UTF-8");
        } catch (UnsupportedEncodingException unused) {
        }

        String bookCont = sync.getNonNullBookCont();

        try {
            bookCont = URLEncoder.encode(bookCont, "UTF-8");
        } catch (UnsupportedEncodingException unused) {
        }

        final boolean isNote = sync instanceof BaseSyncItem;

        String userCont;

        if (isNote) {
            userCont = ((BaseSyncItem) sync).getUserContent();
        } else {
            userCont = "";
        }

        try {
            userCont = URLEncoder.encode(userCont, "UTF-8");
        } catch (UnsupportedEncodingException unused) {
        }

        // sid and type are inserted without URL encoding. The timestamp goes in seconds, so
        // 1700000123456 ms is sent as 1700000123.
        final String para = "action=sync&items_id=[itemsId]&s_id=[sId]&type=[type]&start_location=[startLoc]&end_location=[endLoc]&book_content=[bookCont]&user_content=[userCont]&timestamp=[timestamp]"
                .replace("[itemsId]", String.valueOf(sync.itemsId))
                .replace("[sId]", sync.sid)
                .replace("[type]", type)
                .replace("[startLoc]", startLoc)
                .replace("[endLoc]", endLoc)
                .replace("[bookCont]", bookCont)
                .replace("[userCont]", userCont)
                .replace("[timestamp]", String.valueOf(sync.timestamp / 1000));

        final boolean disableLog;

        // Detailed logging is off for the five known types "b", "l", "n", "p" and "s". Only other
        // type strings log the request and the response.
        switch (type) {

            case "b":
            case "l":
            case "n":
            case "p":
            case "s": {
                disableLog = true;
                break;
            }

            default: {
                disableLog = false;
                break;
            }
        }

        app.prepare();

        // The account id travels in a header value of the form "um2=<accountId>", not in the query
        // string.
        final String hdr = "um2=" + acct.accountId;
        final String url = "https://sync.example/Reading2CAPI/MobileSync" + "?" + para;
        final String cont = HttpHelper.get(url, hdr);

        if (!disableLog) {
            Logger.debug("================================================");
            Logger.debug(cls + ": para = " + para);
            Logger.debug(cls + ": sync.getNonNullStartLoc() = " + sync.getNonNullStartLoc());
            Logger.debug(cls + ": sync.getNonNullEndLoc() = " + sync.getNonNullEndLoc());
            Logger.debug(cls + ": sync.getNonNullBookCont() = " + sync.getNonNullBookCont());
            if (isNote) {
                Logger.debug(cls + ": sync.getNonNullUserCont() = " + ((BaseSyncItem) sync).getUserContent());
            }
            Logger.debug(cls + ": cont = " + cont);
            Logger.debug("================================================");
        }

        // A null response is treated as a failed request. The caller gets null, which it cannot
        // tell apart from a parse failure.
        if (cont == null) {
            Logger.error(cls + ": cont == null");
            Logger.error(cls + ": para = " + para);
            return null;
        }

        final UploadResult result = new UploadResult();

        // UploadResult parses the body itself; a false return discards the result and logs the raw
        // body with the query.
        if (!result.fromJsonCont(cont)) {
            Logger.error(cls + ": !result.fromJsonCont(cont)");
            Logger.error(cls + ": cont = " + cont);
            Logger.error(cls + ": para = " + para);
            return null;
        }

        return result;
    }

    /**
     * Same request pattern as requestSync with action=delete. Only the ids, the type and the
     * timestamp in seconds are sent, so nothing needs URL encoding.
     */
    @Nullable
    @WorkerThread
    public static DeleteResult requestDelete(
            @NonNull final String cls,
            @NonNull final App2 app,
            @NonNull final AccountInfo acct,
            @NonNull final PageSync page,
            @NonNull final String type) {

        final String para = "action=delete&items_id=[itemsId]&s_id=[sId]&type=[type]&timestamp=[timestamp]"
                .replace("[itemsId]", String.valueOf(page.itemsId))
                .replace("[sId]", page.sid)
                .replace("[type]", type)
                .replace("[timestamp]",  String.valueOf(page.timestamp / 1000));

        final boolean disableLog;

        switch (type) {

            case "b":
            case "l":
            case "n":
            case "p":
            case "s": {
                disableLog = true;
                break;
            }

            default: {
                disableLog = false;
                break;
            }
        }

        app.prepare();

        final String hdr = "um2=" + acct.accountId;
        final String url = "https://sync.example/Reading2CAPI/MobileSync" + "?" + para;
        final String cont = HttpHelper.get(url, hdr);

        if (!disableLog) {
            Logger.debug("================================================");
            Logger.debug(cls + ": para = " + para);
            Logger.debug(cls + ": cont = " + cont);
            Logger.debug("================================================");
        }

        if (cont == null) {
            Logger.error(cls + ": cont == null");
            Logger.error(cls + ": para = " + para);
            return null;
        }

        final DeleteResult result = new DeleteResult();

        if (!result.fromJsonCont(cont)) {
            Logger.error(cls + ": !result.fromJsonCont(cont)");
            Logger.error(cls + ": cont = " + cont);
            Logger.error(cls + ": para = " + para);
            return null;
        }

        return result;
    }

    /**
     * Queries the service with action=select for items changed since lastUpdateTime, using the
     * same logging switch and null-on-failure rule as the other requests.
     */
    @Nullable
    @WorkerThread
    public static CloudSyncResult requestSelect(
            @NonNull final String cls,
            @NonNull final App2 app,
            @NonNull final AccountInfo acct,
            final int itemsId,
            final long lastUpdateTime,
            @NonNull final String type) {

        // s_id is always empty here. lastUpdateTime is sent as given, without the division by 1000
        // applied to timestamps in the sync and delete calls.
        final String para = "action=select&items_id=[itemsId]&s_id=[sId]&type=[type]&lastupdate_time=[lastUpdateTime]"
                .replace("[itemsId]", String.valueOf(itemsId))
                .replace("[sId]", "")
                .replace("[type]", type)
                .replace("[lastUpdateTime]", String.valueOf(lastUpdateTime));

        final boolean disableLog;

        switch (type) {

            case "b":
            case "l":
            case "n":
            case "p":
            case "s": {
                disableLog = true;
                break;
            }

            default: {
                disableLog = false;
                break;
            }
        }

        app.prepare();

        final String hdr = "um2=" + acct.accountId;
        final String url = "https://sync.example/Reading2CAPI/MobileSync" + "?" + para;
        final String cont = HttpHelper.get(url, hdr);

        if (!disableLog) {
            Logger.debug("================================================");
            Logger.debug(cls + ": para = " + para);
            Logger.debug(cls + ": cont = " + cont);
            Logger.debug("================================================");
        }

        if (cont == null) {
            Logger.error(cls + ": cont == null");
            Logger.error(cls + ": para = " + para);
            return null;
        }

        final CloudSyncResult result = new CloudSyncResult();

        if (!result.fromJsonCont(cont)) {
            Logger.error(cls + ": !result.fromJsonCont(cont)");
            Logger.error(cls + ": cont = " + cont);
            Logger.error(cls + ": para = " + para);
            return null;
        }

        // After a successful parse with logging enabled, the result's account, items id and data
        // are also logged.
        if (!disableLog) {
            Logger.debug("================================================");
            Logger.debug("SyncSelResult.logD(): mAcct = " + result.acct);
            Logger.debug("SyncSelResult.logD(): mItemsId = " + result.itemsId);
            result.data.logD("SyncSelResult.logD()", "Data");
        }

        return result;
    }

    /**
     * Builds the per-book key for migrated sync data. Example: "K1" with "updateTimestamp" gives
     * "K1_sync_updateTimestamp".
     */
    @NonNull
    public static String buildSyncPrefKey(@NonNull final String bookPrefKey, @NonNull final String syncPrefKey) {
        return bookPrefKey + "_sync_" + syncPrefKey;
    }

    /**
     * Builds an element id from a compact date-time text, an underscore and View.generateViewId().
     * The view id is fresh on each call within the process, so two ids built within the same
     * formatted time unit still differ.
     */
    @NonNull
    public static String newUniqueElemId() {
        final String prefix = DateFormats.COMPACT_DATE_TIME.format(new Date()) + "_";
        // Read but not used in the id.
        final int defaultValue = ViewEffects.DEFAULT_VALUE;
        return prefix + View.generateViewId();
    }

}
