/*
 * Base for items kept in step with a cloud store: each has a server id (sid, empty until the cloud
 * assigns one), a timestamp in milliseconds, a disabled flag and a process-wide local id.
 * Subclasses supply location and content strings, and their overrides of toJson and
 * fromPositionAnchor must call these versions. State moves between JSON (s_id, timestamp,
 * isDisabled), position-anchor models and AbsCloudData records. Cloud results arrive through
 * setSyncedData and are compared by isOlderThan.
 */
package cloudlist;

import androidx.annotation.CallSuper;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import appbase.App2;

import cloud.CloudSyncResult;

import com.galmebex.readlib.reader.model.PositionAnchorModel;
import com.galmebex.readlib.v3.sync.model.base.AbsCloudData;

import app.util3.Logger;

import app.sync.ElementBase;

import app.text.TextBuilder;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class SyncItem extends ElementBase
{
    /**
     * Shared by every instance; each constructor call advances it before building locId, so ids in
     * one run differ until it wraps to 0 at Long.MAX_VALUE.
     */
    public static long locIdCounter;

    public boolean disabled;

    @NonNull
    public final String clsName =
            getClass().getSimpleName();

    @NonNull
    public String sid = "";

    public final int itemsId;

    @NonNull
    public final String deviceId;

    public long timestamp;

    @NonNull
    public final String locId;

    public SyncItem(int kind,
                    @NonNull String deviceId,
                    @Nullable Date timestamp)
    {
        this.itemsId = kind;
        this.deviceId = deviceId;

        // A null timestamp leaves the field at 0, which toJson later reports as an error.
        if (timestamp != null)
        {
            this.timestamp = timestamp.getTime();
        }

        if (locIdCounter >= Long.MAX_VALUE)
        {
            locIdCounter = 0;
        }
        else
        {
            locIdCounter++;
        }

        // For example the first item created gets "locId_1", since the counter starts at 0 and is
        // advanced first.
        this.locId = "locId_" + locIdCounter;
    }

    /**
     * The record last returned by the cloud for this item; not stored.
     */
    @Nullable
    public CloudSyncResult.CloudSyncItem syncedData;

    /**
     * Keeps the record the cloud stored for this item; an item uploaded for the first time takes
     * the s_id the cloud gave it, so that later uploads update that record.
     */
    public final void setSyncedData(@Nullable CloudSyncResult.CloudSyncItem data) {
        this.syncedData = data;
        // A null result clears syncedData but keeps the current sid; a non-empty sid is never
        // replaced.
        if (data != null && this.sid.isEmpty()) {
            this.sid = data.sid;
        }
    }

    /**
     * The cloud record's start_location, end_location and book_content.
     */
    @NonNull
    public abstract String getNonNullStartLoc();

    @NonNull
    public abstract String getNonNullEndLoc();

    @NonNull
    public abstract String getNonNullBookCont();

    public final long getSortKey()
    {
        return this.timestamp;
    }

    @Override
    public void fromJson(@NonNull JSONObject src)
                    throws JSONException
    {
        // getString, getLong and getBoolean throw JSONException when a key is missing or has the
        // wrong type, so all three keys are required.
        this.sid =
            src.getString("s_id");

        this.timestamp =
            src.getLong("timestamp");

        this.disabled =
            src.getBoolean("isDisabled");
    }

    @Override
    @CallSuper
    @NonNull
    public JSONObject toJson()
                    throws JSONException
    {
        final JSONObject
        toJsonObject = new JSONObject();

        toJsonObject.put("s_id", this.sid);

        toJsonObject.put("timestamp", this.timestamp);

        // A zero timestamp is still written; the error log only flags it.
        if (this.timestamp == 0)
        {
            Logger.error("************************************************");

            Logger.error(this.clsName +
                        ".toJsonObject(): mTimestampMillis == 0");

            Logger.error("************************************************");
        }

        toJsonObject.put("isDisabled", this.disabled);

        return toJsonObject;
    }

    @CallSuper
    public void fromPositionAnchor(@NonNull PositionAnchorModel posAncModel)
    {
        Date date =
                posAncModel.getTimestamp();

        if (date != null)
        {
            this.timestamp =
             date.getTime();
        }
        else
        {
            // With no date the timestamp falls back to 0.
            Logger.error(this.clsName +
             ".fromV2PosAncModel(): date == null");

            this.timestamp = 0;
        }

        this.disabled = posAncModel.isDisabled();

        if (posAncModel.isDisabled() == true)
        {
            Logger.error(this.clsName +
             ".fromV2PosAncModel(): model.isDisabled()");
        }
    }

    /**
     * For example a timestamp of 1,500 ms becomes 1 s, so it counts as older than a cloud
     * timestamp of 2; equal seconds do not count as older.
     */
    public final boolean isOlderThan(@NonNull CloudSyncResult.CloudSyncItem A)
    {
        // the timestamp is kept in milliseconds, the item's value in seconds
        return ((this.timestamp / 1000L) < A.timestamp);
    }

    @NonNull
    public final String formatLocation(int chapterIndex,
                                       int startOffset,
                                       int endOffset,
                                       double locRatio)
    {
        // Trace: chapter 3, offsets 10 and 20, timestamp 5,000 ms and ratio 0.5 give
        // "3_sep_-1_sep_10_sep_20_sep_5_sep_0.5"; the element index is always -1 and the time is
        // in whole seconds.
        String pattern = "[chapter]_sep_[elemInd]_sep_[startPos]" +
                "_sep_[endPos]_sep_[appTimestamp]_sep_[locRatio]";

        return pattern
         .replace("[chapter]", String.valueOf(chapterIndex))
         .replace("[elemInd]", String.valueOf(-1))
         .replace("[startPos]", String.valueOf(startOffset))
         .replace("[endPos]", String.valueOf(endOffset))
         .replace("[appTimestamp]", String.valueOf(this.timestamp / 1000L))
         .replace("[locRatio]", String.valueOf(locRatio));
    }

    public final void copyFromCloudData(@NonNull AbsCloudData cloudData)
    {
        // Here the timestamp is copied unchanged in both directions, with no unit conversion, and
        // deleted maps to disabled.
        this.sid = cloudData.sid;
        this.timestamp = cloudData.timestamp;
        this.disabled = cloudData.deleted;
    }

    public final void copyToCloudData(@NonNull AbsCloudData cloudData)
    {
        cloudData.sid = this.sid;
        cloudData.timestamp = this.timestamp;
        cloudData.deleted = this.disabled;
    }

    @NonNull
    public final String toDebugString(@NonNull Object... values)
    {
        final String clsName =
                this.clsName;

        try
        {
            // The fixed fields come first, then any extra values, all joined by
            // TextBuilder.arrayToString.
            final ArrayList<Object>
            arrayList = new ArrayList<Object>(Arrays.asList(
                new Object[]{this.itemsId,
                        this.deviceId,
                        this.sid,
                        this.timestamp + "(" +
                            App2.dateFormat.format(new Date(this.timestamp)) + ")",
                        this.disabled,
                        this.locId}
            ));

            arrayList.addAll
             (Arrays.asList(values));

            return clsName + ": " + TextBuilder
                        .arrayToString(arrayList.toArray());
        }
        catch (Exception e)
        {
            // Any failure while formatting is logged and yields an empty string instead of an
            // exception.
            Logger.error
             (clsName + ".prtToString(): e = " + e);

            return "";
        }
    }

    public final void disableAt(@NonNull Date disabledAt)
    {
        // Only the first call takes effect; later calls keep the original disable time.
        if (this.disabled == false)
        {
            this.disabled = true;
            this.timestamp = disabledAt.getTime();
        }
    }

    @NonNull
    public final String getDateText()
    {
        // A new formatter on each call, using the default locale and time zone.
        return new SimpleDateFormat("yyyy/MM/dd",
                Locale.getDefault()).
                        format(new Date(this.timestamp));
    }

    public final boolean isDisabled()
    {
        return this.disabled;
    }

    @Override
    @NonNull
    public String toString()
    {
        // Logs at info level every time an item is printed.
        Logger.info("AbsSync.toString(): was called. mClsName = " + this.clsName);

        return toDebugString();
    }

    @NonNull
    public final String getDateTimeString()
    {
        return new SimpleDateFormat("yyyy/MM/dd HH:mm:ss",
                Locale.getDefault()).
                        format(new Date(this.timestamp));
    }
}
