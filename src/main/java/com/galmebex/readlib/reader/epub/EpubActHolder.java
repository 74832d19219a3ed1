/*
 * Wraps an EpubAct as a ChapterHtmlLoader.ChapterCallback, keeping only the activity reference.
 */
package com.galmebex.readlib.reader.epub;

public final class EpubActHolder implements ChapterHtmlLoader.ChapterCallback {

    public final EpubAct activity;

    public EpubActHolder(final EpubAct inst) {
        this.activity = inst;
    }
}
