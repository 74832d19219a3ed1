package com.galmebex.readlib.backup.v2sync.model.minify;

import com.google.gson.annotations.SerializedName;

import app.util3.Logger;

public class InnerMinify {

    @SerializedName("c")
    public float scale;
    @SerializedName("d")
    public int count;
    @SerializedName("e")
    public int startIndex;
    @SerializedName("f")
    public int endIndex;
    @SerializedName("g")
    public int rowCount;
    @SerializedName("h")
    public int columnCount;

    /**
     * Log labels are single letters (c through h), not field names; anything that parses this
     * output depends on those labels.
     */
    public void logI () {

        Logger.info("InnerMinify.c = "+ scale);
        Logger.info("InnerMinify.d = "+ count);
        Logger.info("InnerMinify.e = "+ startIndex);
        Logger.info("InnerMinify.f = "+ endIndex);
        Logger.info("InnerMinify.g = "+ rowCount);
        Logger.info("InnerMinify.h = "+ columnCount);
    }

}
