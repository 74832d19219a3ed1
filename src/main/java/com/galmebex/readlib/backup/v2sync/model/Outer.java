/*
 * Holds one converted backup record, built from an OuterMinify by the constructor through copy.
 * copy turns the optional nested position into a fresh Inner, or leaves it null, and takes over
 * every other field by assignment. Strings and Date objects are therefore shared with the minified
 * object rather than duplicated. logI writes each field to the log, placing the nested position
 * block between dashed lines.
 */
package com.galmebex.readlib.backup.v2sync.model;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.galmebex.readlib.backup.v2sync.model.minify.OuterMinify;

import app.util3.Logger;

import java.util.Date;

public class Outer {
	@Nullable Inner  positionModel;
	@Nullable String id = "";
	
	@Nullable String 	snippet;
	@Nullable String 	content;
	
	Boolean isDisabled;
	
	@Nullable Date 	timestamp;
	@Nullable Date 	createTimeStamp;
	
	int 	startCharOffset;
	int 	endCharOffset;
	int 	elementIndex;
	
	public Outer(@NonNull final OuterMinify minify) {
		copy(minify);
	}
	
	
	public void copy(@NonNull final OuterMinify minify) {
		// A missing position stays null instead of becoming an empty Inner, and logI skips the
		// nested block in that case.
		if (minify.position == null) {
			positionModel = null;
		}
		else {
			positionModel = new Inner();
			positionModel.copy(minify.position);
		}
		id = minify.id;
		elementIndex = minify.elementIndex;
		startCharOffset = minify.startCharOffset;
		endCharOffset = minify.endCharOffset;
		snippet = minify.snippet;
		content = minify.content;
		timestamp = minify.timestamp;
		isDisabled = minify.isDisabled;
		createTimeStamp = minify.createTimeStamp;
	}
	
	public void logI() {
		// The row of equals signs opens and closes each record's dump, which keeps consecutive
		// records apart in the log.
		final String tag = "================================================";
		Logger.info(tag);
		Logger.info("------------------------------------------------");
		if (positionModel != null) positionModel.logI();
		Logger.info("------------------------------------------------");
		Logger.info("Outer" + ".id" + " " + id);
		Logger.info("Outer" + ".elementIndex" + " = " + elementIndex);
		Logger.info("Outer" + ".startCharOffset" + " = " + startCharOffset);
		Logger.info("Outer" + ".endCharOffset" + " = " + endCharOffset);
		Logger.info("Outer" + ".snippet" + " = " + snippet);
		Logger.info("Outer" + ".content" + " = " + content);
		Logger.info("Outer" + ".timestamp" + " = " + timestamp);
		Logger.info("Outer" + ".isDisabled" + " = " + isDisabled);
		Logger.info("Outer" + ".createTimeStamp" + " = " + createTimeStamp);
		Logger.info(tag);
	}
}
