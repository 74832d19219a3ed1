/*
 * Stand-in for com.linecorp.linesdk.auth.LineLoginResult of the LINE SDK for Android, which no
 * registry here serves: the result a LINE login hands back in the extra "authentication_result",
 * a response code with either the ID token or the error.
 */
package com.linecorp.linesdk.auth;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.linecorp.linesdk.LineApiError;
import com.linecorp.linesdk.LineApiResponseCode;
import com.linecorp.linesdk.LineIdToken;

public class LineLoginResult implements Parcelable {

	@NonNull private final LineApiResponseCode responseCode;
	@Nullable private final LineIdToken lineIdToken;
	@NonNull private final LineApiError errorData;

	/**
	 * The SDK's result also holds the LINE profile, credential, nonce and friendship status
	 * change, left out here.
	 */
	public LineLoginResult(@NonNull LineApiResponseCode responseCode, @Nullable LineIdToken lineIdToken, @NonNull LineApiError errorData) {
		this.responseCode = responseCode;
		this.lineIdToken = lineIdToken;
		this.errorData = errorData;
	}

	@NonNull
	public static LineLoginResult error(@NonNull LineApiResponseCode responseCode, @NonNull LineApiError errorData) {
		return new LineLoginResult(responseCode, null, errorData);
	}

	@NonNull
	public LineApiResponseCode getResponseCode() {
		return responseCode;
	}

	@Nullable
	public LineIdToken getLineIdToken() {
		return lineIdToken;
	}

	@NonNull
	public LineApiError getErrorData() {
		return errorData;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(responseCode.name());
		dest.writeParcelable(lineIdToken, flags);
		dest.writeParcelable(errorData, flags);
	}

	public static final Creator<LineLoginResult> CREATOR = new Creator<LineLoginResult>() {
		@Override
		public LineLoginResult createFromParcel(Parcel in) {
			LineApiResponseCode code = LineApiResponseCode.valueOf(in.readString());
			LineIdToken token = in.readParcelable(LineIdToken.class.getClassLoader());
			LineApiError error = in.readParcelable(LineApiError.class.getClassLoader());
			return new LineLoginResult(code, token, error);
		}

		@Override
		public LineLoginResult[] newArray(int size) {
			return new LineLoginResult[size];
		}
	};
}
