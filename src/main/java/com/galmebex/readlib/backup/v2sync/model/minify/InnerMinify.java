package com.galmebex.readlib.backup.v2sync.model.minify;

import util.Logger;

public class InnerMinify {

    public float scale;
    public int count;
    public int startIndex;
    public int endIndex;
    public int rowCount;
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
