/*
 * Version reminder config read from a JSON object. Each key is read with a strict getter, so a
 * missing or mistyped key throws and fails the parse. Fields read before that key keep their new
 * values.
 */
package app.updatereminder;

import androidx.annotation.NonNull;

import app.json.JsonModel;
import app.text.TextBuilder;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 此類別提供關於更新訊息提醒的主要設定參數
 */
public final class VersionConfig extends JsonModel {
	/** 是否開啟此次更新提醒設定<br>
	 * 設定值: on/off */
	@NonNull public String status = "";
	/** 版本名稱的顯示 */
	@NonNull public String versionName = "";
	/** 版本序號 */
	public int versionCode;
	/** 該版本所支援最低的SDK等級 */
	public int supportSdkLevel;
	/** 使用者點選 "下次再說" 按鈕後到下次提醒的間隔日數 */
	public int dayOffset;
	/** 提醒視窗形式 */
	public int selectorType;
	/** 使用者點選 "立即更新" 按鈕後的跳轉網址 */
	@NonNull public String url = "";
	/** 對話視窗 - 標題 */
	@NonNull public String title = "";
	/** 對話視窗 - 內容本文 */
	@NonNull public String body = "";

	@Override
	public final void fromJson(@NonNull JSONObject objRoot) throws JSONException {
		// Several server keys are named differently from their fields: support_SDK_level, day,
		// selector_type and Android_url.
		status = objRoot.getString("status");
		versionName = objRoot.getString("versionName");
		// Compared with the stored reminderVersion to decide whether a reminder is due.
		versionCode = objRoot.getInt("versionCode");
		supportSdkLevel = objRoot.getInt("support_SDK_level");
		dayOffset = objRoot.getInt("day");
		selectorType = objRoot.getInt("selector_type");
		url = objRoot.getString("Android_url");
		title = objRoot.getString("title");
		body = objRoot.getString("body");
	}

	@NonNull
	@Override
	public final String toString() {
		// supportSdkLevel, url, title and body are left out of this text.
		return TextBuilder.arrayToString(status, versionCode, versionName, dayOffset, selectorType);
	}
}
