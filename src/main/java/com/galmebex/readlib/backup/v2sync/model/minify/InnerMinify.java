/*
 * Reading-position record that Gson maps to and from JSON under one-letter keys c through h: a
 * location ratio, x and y values, relative and absolute page indexes and a chapter index. logI
 * writes each value to the log.
 */
package com.galmebex.readlib.backup.v2sync.model.minify;

import com.google.gson.annotations.SerializedName;

import app.util3.Logger;

public class InnerMinify {

    @SerializedName("c")
    public float locationRatio;
    @SerializedName("d")
    public int x;
    @SerializedName("e")
    public int y;
    @SerializedName("f")
    public int relativePageIndex;
    @SerializedName("g")
    public int absolutePageIndex;
    @SerializedName("h")
    public int chapterIndex;

    /**
     * Log labels use the JSON keys rather than field names, so each line matches the serialised
     * form.
     */
    public void logI () {

        Logger.info("InnerMinify.c = "+ locationRatio);
        Logger.info("InnerMinify.d = "+ x);
        Logger.info("InnerMinify.e = "+ y);
        Logger.info("InnerMinify.f = "+ relativePageIndex);
        Logger.info("InnerMinify.g = "+ absolutePageIndex);
        Logger.info("InnerMinify.h = "+ chapterIndex);
    }

}
