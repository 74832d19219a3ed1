/*
 * Gson model for one text range in a book, keyed c through l: element index, start and end
 * character offsets, snippet and content text, two timestamps, a disabled flag and an optional
 * nested InnerMinify position under key l. logI dumps the whole record between separator lines,
 * with the nested position logged first.
 */
package com.galmebex.readlib.backup.v2sync.model.minify;

import androidx.annotation.Nullable;
import com.google.gson.annotations.SerializedName;

import app.util3.Logger;

import java.util.Date;

public class OuterMinify {

    /**
     * Starts as an empty string rather than null, so a newly built instance already has an id; the
     * annotation still allows null after decoding.
     */
    @Nullable
    @SerializedName("c")
    public String id = "";
    @SerializedName("d")
    public int elementIndex;
    @SerializedName("e")
    public int startCharOffset;
    @SerializedName("f")
    public int endCharOffset;
    @Nullable
    @SerializedName("g")
    public String snippet;
    @Nullable
    @SerializedName("h")
    public String content;
    @Nullable
    @SerializedName("i")
    public Date timestamp;
    /**
     * Boxed, so it is null when the key is missing from the JSON, and logI then prints "null".
     */
    @SerializedName("j")
    public Boolean isDisabled;
    @Nullable
    @SerializedName("k")
    public Date createTimeStamp;
    // The minified keys run c..k over the fields above; the nested block takes the next, l.
    @Nullable
    @SerializedName("l")
    public InnerMinify position;

    public void logI () {

        Logger.info("================================================");
        Logger.info("------------------------------------------------");
        // When there is no nested position its lines are skipped, but the dashed separators around
        // it are still written.
        if (this.position != null) {
            this.position.logI();
        }
        Logger.info("------------------------------------------------");
        Logger.info("OuterMinify.c = "+ this.id);
        Logger.info("OuterMinify.d = "+ this.elementIndex);
        Logger.info("OuterMinify.e = "+ this.startCharOffset);
        Logger.info("OuterMinify.f = "+ this.endCharOffset);
        Logger.info("OuterMinify.g = "+ this.snippet);
        Logger.info("OuterMinify.h = "+ this.content);
        Logger.info("OuterMinify.i = "+ this.timestamp);
        Logger.info("OuterMinify.j = "+ this.isDisabled);
        Logger.info("OuterMinify.k = "+ this.createTimeStamp);
        Logger.info("================================================");
    }

}
