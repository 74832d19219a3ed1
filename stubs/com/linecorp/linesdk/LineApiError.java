/*
 * Stand-in for com.linecorp.linesdk.LineApiError of the LINE SDK for Android, which no registry
 * here serves: the error of a failed LINE call, with its message.
 */
package com.linecorp.linesdk;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.Nullable;

public class LineApiError implements Parcelable {

	@Nullable private final String message;

	public LineApiError(@Nullable String message) {
		this.message = message;
	}

	@Nullable
	public String getMessage() {
		return message;
	}

	@Override
	public String toString() {
		return "LineApiError{message='" + message + "'}";
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Writes only the message; the SDK's error also parcels its HTTP response code.
		dest.writeString(message);
	}

	public static final Creator<LineApiError> CREATOR = new Creator<LineApiError>() {
		@Override
		public LineApiError createFromParcel(Parcel in) {
			return new LineApiError(in.readString());
		}

		@Override
		public LineApiError[] newArray(int size) {
			return new LineApiError[size];
		}
	};
}
