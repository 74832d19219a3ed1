/*
 * Turns one selected cloud record into an EPUB position. fromSelSyncResult copies the id, converts
 * the time and the delete flag, then splits start_location and parses its numeric parts. The
 * element id and the marked text come straight from the record's end_location and book_content.
 */
package cloud;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.galmebex.readlib.v3.sync.model.base.AbsCloudData;

import app.util3.Logger;

/**
 * Cloud data of an EPUB position (progress, bookmark, note, line, light). The record's
 * start_location holds "[chapter]_sep_[elemInd]_sep_[startPos]_sep_[endPos]_sep_[appTimestamp]_sep_[locRatio]"
 * (see SyncItem.formatLocation), end_location the element id and book_content the marked text.
 */
public class SyncData extends AbsCloudData {

    public int chapter;

    @Nullable
    public String elemId;

    public int startPos;

    public int endPos;

    @Nullable
    public String bookCont;

    public double locationRatio;

    public final void fromSelSyncResult(@NonNull final CloudSyncResult.CloudSyncItem data) throws ConvertSyncSelResultException {
        sid = data.sid;
        // 傳回來的時間以秒為單位，要乘 1000 轉成毫秒
        timestamp = data.timestamp * 1000L;
        // Only an exact "Y" marks the record as deleted.
        deleted = "Y".equals(data.deleteFlag);

        // Example: "3_sep_12_sep_40_sep_58_sep_1500_sep_0.25" yields chapter 3, startPos 40,
        // endPos 58 and locationRatio 0.25; parts 1 and 4 are not read. Fewer than six parts
        // throws ConvertSyncSelResultException, and because split drops trailing empty strings, an
        // empty last part counts as missing.
        final String[] strArr = data.startLoc.split("_sep_");
        if (strArr.length < 6) {
            Logger.warn(clsName + ".prtFromSyncSelResult(): data.getStartLoc() = " + data.startLoc);
            throw new ConvertSyncSelResultException();
        }
        try {
            chapter = Integer.parseInt(strArr[0]);
            startPos = Integer.parseInt(strArr[2]);
            endPos = Integer.parseInt(strArr[3]);
            locationRatio = Double.parseDouble(strArr[5]);
        } catch (NumberFormatException e) {
            Logger.warn(clsName + ".prtFromSyncSelResult(): e = " + e);
            throw new ConvertSyncSelResultException(e);
        }
        elemId = data.endLoc;
        bookCont = data.bookCont;
    }

    @NonNull
    @Override
    public String toString() {
        return toDebugString(chapter, elemId, startPos, endPos, bookCont, locationRatio);
    }
}
