/*
 * Stand-in for com.linecorp.linesdk.LineIdToken of the LINE SDK for Android, which no registry
 * here serves: the ID token of a LINE login, kept as its raw string.
 */
package com.linecorp.linesdk;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;

public class LineIdToken implements Parcelable {

	@NonNull private final String rawString;

	/**
	 * Keeps only the raw string; the SDK's token also carries the parsed claims.
	 */
	public LineIdToken(@NonNull String rawString) {
		this.rawString = rawString;
	}

	@NonNull
	public String getRawString() {
		return rawString;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(rawString);
	}

	public static final Creator<LineIdToken> CREATOR = new Creator<LineIdToken>() {
		@Override
		public LineIdToken createFromParcel(Parcel in) {
			return new LineIdToken(in.readString());
		}

		@Override
		public LineIdToken[] newArray(int size) {
			return new LineIdToken[size];
		}
	};
}
