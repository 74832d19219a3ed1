/*
 * Parses the reply of a sync select into a status, the account fields and a list of CloudSyncItem
 * records. fromJson fills the top-level fields and hands the list array to CloudSyncList, whose
 * createItem yields one CloudSyncItem for each element that BaseSyncList.readJsonArray reads. Each
 * CloudSyncItem reads and writes the same snake_case keys, so a parsed record can be written back
 * under the keys it came with.
 */
package cloud;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.json.JsonModel;
import app.sync.BaseSyncList;
import app.sync.ElementBase;
import app.text.TextBuilder;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reply of the MobileSync "select" action: {status, msg, data: {account, items_id, type,
 * lastupdate_time, list: [records]}}; status 200 is success.
 */
public final class CloudSyncResult extends JsonModel {

    /**
     * -1 until a reply is parsed, so isSuccess is false for a result that was never filled.
     */
    public int status = -1;

    @NonNull
    public String msg = "";

    @NonNull
    public String acct = "";

    public int itemsId;

    /**
     * Server time of this select in seconds.
     */
    public long lastUpdateTime;

    @NonNull
    public final CloudSyncList data = new CloudSyncList();

    public final boolean isSuccess() {
        return status == 200;
    }

    @Override
    public void fromJson(@NonNull final JSONObject jsonObj) throws JSONException {
        // getInt throws JSONException when status is missing or not a number. The other fields use
        // opt reads, which give "" or 0 for missing keys.
        status = jsonObj.getInt("status");
        msg = jsonObj.optString("msg");
        // Cleared first, so parsing into a reused result never keeps the records of an earlier
        // reply.
        data.clear();
        final JSONObject dataObj = jsonObj.optJSONObject("data");
        // A failed select carries no data object.
        if (dataObj != null) {
            acct = dataObj.optString("account");
            itemsId = dataObj.optInt("items_id");
            lastUpdateTime = dataObj.optLong("lastupdate_time");
            // A data object without a list leaves data empty.
            final JSONArray list = dataObj.optJSONArray("list");
            if (list != null) {
                data.readJsonArray(list);
            }
        }
    }

    @NonNull
    @Override
    public String toString() {
        // Logs the record count, not the records themselves.
        return TextBuilder.arrayToString(status, msg, acct, itemsId, lastUpdateTime, data.size());
    }

    /**
     * One cloud record of a sync item; times are in seconds.
     */
    public static final class CloudSyncItem extends ElementBase {

        @NonNull
        public String sid = "";

        @NonNull
        public String type = "";

        public int itemsId;

        @NonNull
        public String startLoc = "";

        @NonNull
        public String endLoc = "";

        @NonNull
        public String bookCont = "";

        /**
         * The user's own text (notes).
         */
        @NonNull
        public String content = "";

        /**
         * timestamp and updateTime are the record's times in seconds; SyncData multiplies
         * timestamp by 1000.
         */
        public long timestamp;

        /**
         * "Y" when the record was deleted.
         */
        @NonNull
        public String deleteFlag = "";

        public long updateTime;

        @Override
        public void fromJson(@NonNull final JSONObject jsonObj) throws JSONException {
            sid = jsonObj.optString("s_id");
            type = jsonObj.optString("type");
            itemsId = jsonObj.optInt("items_id");
            startLoc = jsonObj.optString("start_location");
            endLoc = jsonObj.optString("end_location");
            bookCont = jsonObj.optString("book_content");
            content = jsonObj.optString("user_content");
            timestamp = jsonObj.optLong("timestamp");
            deleteFlag = jsonObj.optString("delete_flag");
            updateTime = jsonObj.optLong("update_time");
        }

        /**
         * Writes the keys that fromJson reads: for example, sid goes under "s_id" and content
         * under "user_content".
         */
        @NonNull
        @Override
        public JSONObject toJson() throws JSONException {
            final JSONObject jsonObj = new JSONObject();
            jsonObj.put("s_id", sid);
            jsonObj.put("type", type);
            jsonObj.put("items_id", itemsId);
            jsonObj.put("start_location", startLoc);
            jsonObj.put("end_location", endLoc);
            jsonObj.put("book_content", bookCont);
            jsonObj.put("user_content", content);
            jsonObj.put("timestamp", timestamp);
            jsonObj.put("delete_flag", deleteFlag);
            jsonObj.put("update_time", updateTime);
            return jsonObj;
        }

        @NonNull
        @Override
        public String toString() {
            return TextBuilder.arrayToString(sid, type, itemsId, startLoc, endLoc, bookCont, content, timestamp, deleteFlag, updateTime);
        }
    }

    public static final class CloudSyncList extends BaseSyncList<CloudSyncItem> {

        private static final long serialVersionUID = 2671519347071651052L;

        @NonNull
        @Override
        public JsonModel createItem() {
            // readJsonArray calls this once for each array element, so every element becomes a
            // CloudSyncItem.
            return new CloudSyncItem();
        }

        /**
         * @return the record of a single-record type (progress), null when there is none
         */
        @Nullable
        public CloudSyncItem getItem() {
            // Returns the first record and leaves out any others, which fits types that keep a
            // single record.
            return isEmpty() ? null : get(0);
        }
    }
}
