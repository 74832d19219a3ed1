/*
 * A serializable library entry identified by a key and carrying a display name. Equality uses the
 * key only, and an instance also equals a String holding that key.
 */
package app.lib;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.util3.Logger;
import app.text.TextBuilder;

import java.io.Serializable;

/**
 * 最基本的組成要素
 */
public final class LibraryInfo implements Serializable {
	/**
	 * UID for serialization
	 */
	private static final long serialVersionUID = -2774344522042253731L;

	/** 全部 ID */
	public static final String ALL_LIB_KEY = "libUidAllLib";

	/** Code */
	@NonNull
	public final String key;

	/** 顯示用名稱 */
	@NonNull
	public final String displayName;

	public LibraryInfo() {
		super();
		this.key = "";
		this.displayName = "";
	}

	/**
	 * 建立代碼為 2C 的實例
	 *
	 * @return {@link LibraryInfo}, never null.
	 */
	@NonNull
	public static LibraryInfo createDefault() {
		// The int constructor ignores its argument and always sets the fixed key "2C" and the name
		// "2C-Name".
		return new LibraryInfo(0);
	}

	/**
	 * 取得顯示用名稱
	 *
	 * @return {@link String}, 藏書名稱
	 */
	@NonNull
	public final String getDisplayName() {
		// The ALL_LIB_KEY entry always shows the fixed all-libraries label, whatever displayName
		// holds.
		if (this.key.equals(ALL_LIB_KEY))
			return "全部圖書館";
		else
			return this.displayName;
	}

	@Override
	public final boolean equals(@Nullable Object obj) {
		if (obj instanceof LibraryInfo) {
			LibraryInfo rhs = (LibraryInfo) obj;
			return rhs != null && this.key.equals(rhs.key);
		} else if (obj instanceof String) {
			Logger.debug("SimpleLib.equals(Object): obj instanceof String.");
			// Comparing against a String succeeds when it matches the key exactly.
			return this.key.equals(obj);
		} else {
			if (obj != null)
				Logger.debug("SimpleLib.equals(Object): obj.getClass().getName() = " + obj.getClass().getName());
			// Any other type, including null, falls back to identity comparison.
			return super.equals(obj);
		}
	}

	@NonNull
	@Override
	public final String toString() {
		return TextBuilder.arrayToString(this.key, this.displayName);
	}

	/**
	 * 建立代碼為 2C 的實例
	 *
	 * @param i 未使用
	 */
	public LibraryInfo(int i) {
		this.key = "2C";
		this.displayName = "2C-Name";
	}
}
