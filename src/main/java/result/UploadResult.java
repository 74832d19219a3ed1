/*
 * Reads the reply envelope into status, msg and an optional record, and reports success only for
 * status 200.
 */
package result;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.json.JsonModel;
import app.text.TextBuilder;

import cloud.CloudSyncResult;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reply of the MobileSync "sync" action: {status, msg, data: the stored record}; status 200 is
 * success.
 */
public class UploadResult extends JsonModel {

    /**
     * Stays -1 until parsed, so an unparsed reply never counts as success.
     */
    public int status = -1;

    @NonNull
    public String msg = "";

    @Nullable
    public CloudSyncResult.CloudSyncItem data;

    public final boolean isSuccess() {
        return status == 200;
    }

    @Override
    public final void fromJson(@NonNull final JSONObject jsonObj) throws JSONException {
        // A missing or non-number status throws out of fromJson to the caller.
        status = jsonObj.getInt("status");
        msg = jsonObj.optString("msg");
        final JSONObject dataObj = jsonObj.optJSONObject("data");
        if (dataObj == null) {
            // Reset to null so that reusing the object never keeps a previous record.
            data = null;
        } else {
            data = new CloudSyncResult.CloudSyncItem();
            data.fromJson(dataObj);
        }
    }

    @NonNull
    @Override
    public String toString() {
        return TextBuilder.arrayToString(status, msg, data);
    }
}
