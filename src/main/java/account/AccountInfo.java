/*
 * Holds one signed-in member's identifiers and session token, and turns them into the cookie and
 * the pref keys that other code sends or stores. An instance is built with its prefs key and
 * filled field by field. save serializes the whole object with the application's Gson instance and
 * stores it under that key. save casts the application context to App2, so the app must run with
 * that Application class.
 */
package account;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import appbase.App2;

import java.io.Serializable;

/**
 * 會員資料: the signed-in member of one library (user key), kept in App2's prefs as JSON under
 * that key (App2.getUser loads it, save writes it back). Travels in Intent extras ("enjoyUser").
 */
public final class AccountInfo implements Serializable {
	private static final long serialVersionUID = 1L;

	/** The prefs key the member is stored under, see App2.userKey. */
	@NonNull public String key;

	/** 會員編號 */
	@NonNull public String userId = "";
	/** 會員帳號: the account name sent as "account=" / "Account=" to the servers. */
	@NonNull public String accountId = "";
	/** Session token, the value of the um2 cookie. */
	@NonNull public String token = "";
	@NonNull public String email = "";
	/** Display id, shown when there is no email. */
	@NonNull public String dispId = "";
	/** Login method: the provider the member signed in with. */
	@NonNull public String provider = "";

	public AccountInfo(@NonNull String key) {
		this.key = key;
	}

	/**
	 * Gives Gson a no-argument constructor to call when it reads the JSON back, so fields absent
	 * from the JSON keep their empty defaults instead of null.
	 */
	private AccountInfo() {
		this("");
	}

	/** A member counts as signed in while both the member id and the session token are known. */
	public final boolean isLoggedIn() {
		// Both values must be non-empty, so a member with an id but a cleared token counts as
		// signed out.
		return !TextUtils.isEmpty(userId) && !TextUtils.isEmpty(token);
	}

	/** The session cookie for the given app type's sites, e.g. "um2=abc". */
	@NonNull
	public final String getCookie(int appType) {
		return "um2=" + token;
	}

	/** Identifies this member of the given app type in pref keys, e.g. "102_12345". */
	@NonNull
	public final String getAccountKey(int appType) {
		return appType + "_" + userId;
	}

	/** Writes the member back to the app's prefs under its key. */
	public final void save(@NonNull Context ctx) {
		final App2 app = (App2) ctx.getApplicationContext();
		app.putPrefString(key, app.gson.toJson(this));
	}
}
