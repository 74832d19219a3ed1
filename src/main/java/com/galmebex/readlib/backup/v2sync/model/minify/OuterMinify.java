package com.galmebex.readlib.backup.v2sync.model.minify;

import androidx.annotation.Nullable;
import com.google.gson.annotations.SerializedName;

import app.util3.Logger;

import java.util.Date;

public class OuterMinify {

    @Nullable
    @SerializedName("c")
    public String title = "";
    @SerializedName("d")
    public int pageCount;
    @SerializedName("e")
    public int version;
    @SerializedName("f")
    public int status;
    @Nullable
    @SerializedName("g")
    public String author;
    @Nullable
    @SerializedName("h")
    public String publisher;
    @Nullable
    @SerializedName("i")
    public Date createdDate;
    /**
     * A boxed Boolean, so it can be null and logs as "null" when unset.
     */
    @SerializedName("j")
    public Boolean isDownloaded;
    @Nullable
    @SerializedName("k")
    public Date updatedDate;
    // The minified keys run c..k over the fields above; the nested block takes the next, l.
    @Nullable
    @SerializedName("l")
    public InnerMinify innerData;

    /**
     * Logs the nested InnerMinify block first, between dashed rules, then this object's own
     * fields, all inside the "=" rules.
     */
    public void logI () {

        Logger.info("================================================");
        Logger.info("------------------------------------------------");
        if (this.innerData != null) {
            this.innerData.logI();
        }
        Logger.info("------------------------------------------------");
        Logger.info("OuterMinify.c = "+ this.title);
        Logger.info("OuterMinify.d = "+ this.pageCount);
        Logger.info("OuterMinify.e = "+ this.version);
        Logger.info("OuterMinify.f = "+ this.status);
        Logger.info("OuterMinify.g = "+ this.author);
        Logger.info("OuterMinify.h = "+ this.publisher);
        Logger.info("OuterMinify.i = "+ this.createdDate);
        Logger.info("OuterMinify.j = "+ this.isDownloaded);
        Logger.info("OuterMinify.k = "+ this.updatedDate);
        Logger.info("================================================");
    }

}
