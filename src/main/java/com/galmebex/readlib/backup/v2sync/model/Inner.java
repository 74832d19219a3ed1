/*
 * Position data of one V2 sync backup record: coordinates, page indices, a chapter index and a
 * location ratio. copy fills these fields from the minified Gson form, and logI writes each of
 * them to the info log.
 */
package com.galmebex.readlib.backup.v2sync.model;

import androidx.annotation.NonNull;

import com.galmebex.readlib.backup.v2sync.model.minify.InnerMinify;

import app.util3.Logger;

public class Inner {
	/**
	 * In the code shown, these package-private fields are set only by copy.
	 */
	int 	x;
	int 	y;
	int 	relativePageIndex;
	int 	absolutePageIndex;
	int 	chapterIndex;
	float	locationRatio;
	
	/**
	 * This mapping is the only link between the two classes, so keep both in step.
	 */
	public void copy(@NonNull final InnerMinify minify) {
		this.locationRatio = minify.locationRatio;
		this.x = minify.x;
		this.y = minify.y;
		this.relativePageIndex = minify.relativePageIndex;
		this.absolutePageIndex = minify.absolutePageIndex;
		this.chapterIndex = minify.chapterIndex;
	}
	
	public void logI() {
		Logger.info("InnerMinify" + ".locationRatio" + " = " + locationRatio);
		Logger.info("InnerMinify" + ".x" + " = " + x);
		Logger.info("InnerMinify" + ".y" + " = " + y);
		Logger.info("InnerMinify" + ".relativePageIndex" + " = " + relativePageIndex);
		Logger.info("InnerMinify" + ".absolutePageIndex" + " = " + absolutePageIndex);
		Logger.info("InnerMinify" + ".chapterIndex" + " = " + chapterIndex);
	}
}
