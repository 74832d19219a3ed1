package com.galmebex.readlib.backup.v2sync.model.minify;

import androidx.annotation.Nullable;

import util.Logger;

import java.util.Date;

public class OuterMinify {

    @Nullable
    public String title = "";
    public int pageCount;
    public int version;
    public int status;
    @Nullable
    public String author;
    @Nullable
    public String publisher;
    @Nullable
    public Date createdDate;
    /**
     * A boxed Boolean, so it can be null and logs as "null" when unset.
     */
    public Boolean isDownloaded;
    @Nullable
    public Date updatedDate;
    @Nullable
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
