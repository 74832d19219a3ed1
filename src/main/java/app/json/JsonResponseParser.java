/*
 * Parses a server reply shaped as status, msg and data. parseResponse stores status and message in
 * the inherited fields. Only when status is 200 does it hand data to onDataObject or onDataArray,
 * as chosen by expectedDataType. Every failure is logged through buildError and makes
 * parseResponse return false. A non-200 status also returns false but is not logged as an error.
 */
package app.json;

import androidx.annotation.MainThread;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.util3.Logger;

/**
 * 剖析含 status、msg 與 data 欄位的 JSON 回應
 */
public abstract class JsonResponseParser extends ResultBase {
	/**
	 * Raw reply kept from the last parseResponse call, even when it is null.
	 */
	@Nullable public String contString;
	public final int expectedDataType;
	/** expectedDataType: 0 不處理 data、1 為 JSONObject、2 為 JSONArray */
	public JsonResponseParser(int expectedDataType) {
		super();
		this.expectedDataType = expectedDataType;
	}
	/** data 預設為 JSONObject */
	public JsonResponseParser() {
		this(1);
	}
	/** 只有 mExpTypeOfDataElem == 2 時才應該被覆寫 */
	public void onDataArray(@NonNull final JSONArray array) throws JSONException {
		if (expectedDataType == 2) Logger.warn("prtProcDataElem(JSONArray): Should be overrode.");
	}
	/** 只有 mExpTypeOfDataElem == 1 時才應該被覆寫 */
	public void onDataObject(@NonNull final JSONObject obj) throws JSONException {
		if (expectedDataType == 1) Logger.warn("prtProcDataElem(JSONObject): Should be overrode.");
	}

	@NonNull
	public final SimpleResult buildError(@Nullable String cont, @NonNull String msg) {
		String allProgramsAreJson = this.getClass().getSimpleName();
		Logger.warn(allProgramsAreJson + ".prvOnError(): cont = " + cont);
		Logger.warn(allProgramsAreJson + ".prvOnError(): msg = " + msg);
		return new SimpleResult(false, msg);
	}
	@MainThread
	public final boolean parseResponse(@Nullable final String cont) {
		contString = cont;
		SimpleResult simpResult;
		if (cont == null) {
			message = "cont == null";
			simpResult = buildError(null, message);
		} else parse: do {
			JSONObject objRoot;
			try {
				objRoot = new JSONObject(cont);
			} catch (JSONException | NullPointerException e) {
				simpResult = buildError(cont, message = e.toString());
				break parse;
			}
			try {
				status = objRoot.getInt("status");
				// msg is required as well, so a reply without it fails here even when status is
				// 200.
				message = objRoot.getString("msg");
			} catch (JSONException | NullPointerException e) {
				simpResult = buildError(cont, message = e.toString());
				break parse;
			}
			// 非 200 不視為剖析錯誤，只是最後回傳 false
			if (status != 200) {
				// This is a success result, but data is never read, and the status check at the
				// end still returns false.
				simpResult = new SimpleResult();
				break parse;
			}
			// Example: expectedDataType 2 with data given as an object fails in getJSONArray and
			// returns false, while 0 ignores data entirely.
			switch (expectedDataType) {
				case 2:
					try {
						// A JSONException thrown inside the override is caught here too, and is
						// reported the same way as a missing data field.
						onDataArray(objRoot.getJSONArray("data"));
					} catch (JSONException | NullPointerException e) {
						simpResult = buildError(cont, message = e.toString());
						break parse;
					}
					break;
				case 1:
					try {
						onDataObject(objRoot.getJSONObject("data"));
					} catch (JSONException | NullPointerException e) {
						simpResult = buildError(cont, message = e.toString());
						break parse;
					}
					break;
				case 0: break;
				default:
					// Any other value fails after status and message have already been stored.
					simpResult = buildError(cont, message = "Unexpected mExpTypeOfDataElem <" + expectedDataType + ">");
					break parse;
			}
			// Reached only after a 200 reply whose data, if requested, was handled without error.
			simpResult = new SimpleResult();
			break;
		} while (true);
		if (!simpResult.success) {
			final String allProgramsAreJson = this.getClass().getSimpleName();
			Logger.warn(allProgramsAreJson + ".fromJsonCont(): !simpResult.isSuccess()");
			Logger.warn(allProgramsAreJson + ".fromJsonCont(): simpResult.getErrMsg() = " + simpResult.msg);
			return false;
		}
		// Status is checked again because the non-200 path produced a success result.
		if (status != 200) return false;
		return true;
	}
}
