/*
 * Holds a reply's status code and message. status starts at -1 and message starts empty until they
 * are filled.
 */
package app.json;

import androidx.annotation.NonNull;

import app.text.TextBuilder;

/**
 * 記錄服務端回應執行結果的基礎類別
 */
public abstract class ResultBase {
	/** 回應狀態碼，200 為成功 */
	public int status = -1;
	/** 回應訊息 */
	@NonNull public String message = "";

	public final void setMessage(@NonNull String message) {
		// Setting a message resets status to -1, so a locally set message never keeps an earlier
		// 200.
		status = -1;
		this.message = message;
	}

	@Override
	@NonNull
	public String toString() {
		return TextBuilder.arrayToString(status, message);
	}
}
