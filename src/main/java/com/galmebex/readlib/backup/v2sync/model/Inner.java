package com.galmebex.readlib.backup.v2sync.model;

import androidx.annotation.NonNull;

import com.galmebex.readlib.backup.v2sync.model.minify.InnerMinify;

import app.util3.Logger;

public class Inner {
	int 	x;
	int 	y;
	int 	relativePageIndex;
	int 	absolutePageIndex;
	int 	chapterIndex;
	float	locationRatio;
	
	/**
	 * Field names differ between the two classes; this mapping is the only link, so keep both in
	 * step.
	 */
	public void copy(@NonNull final InnerMinify minify) {
		this.locationRatio = minify.scale;
		this.x = minify.count;
		this.y = minify.startIndex;
		this.relativePageIndex = minify.endIndex;
		this.absolutePageIndex = minify.rowCount;
		this.chapterIndex = minify.columnCount;
	}
	
	public void logI() {
		// Labels say InnerMinify though the values come from this object's fields.
		Logger.info("InnerMinify" + ".locationRatio" + " = " + locationRatio);
		Logger.info("InnerMinify" + ".x" + " = " + x);
		Logger.info("InnerMinify" + ".y" + " = " + y);
		Logger.info("InnerMinify" + ".relativePageIndex" + " = " + relativePageIndex);
		Logger.info("InnerMinify" + ".absolutePageIndex" + " = " + absolutePageIndex);
		Logger.info("InnerMinify" + ".chapterIndex" + " = " + chapterIndex);
	}
}
