/*
 * Index-addressed list that grows on demand. Missing positions are filled with newElement(), so
 * putVal can write at any index.
 */
package app.json;

import androidx.annotation.NonNull;

import java.util.ArrayList;

import app.util3.Logger;

/**
 * 依索引存放值的清單，不足的位置以 {@link #newElement()} 補上
 *
 * @param <V> 像是 {@code Integer, Boolean, etc...}
 */
public abstract class JsonValueList<V> extends ArrayList<V> {
	private static final long serialVersionUID = -7265143760797946403L;

	@NonNull
	public abstract V newElement();

	public JsonValueList() {
		super();
	}

	public JsonValueList(int forcedSize) {
		super();
		while (size() < forcedSize) { //確定彈到夠大的 List 去
			add(newElement());
		}
	}

	public final void putVal(int index, @NonNull Boolean bln) {
		// Example: on an empty list, putVal(3, true) adds four default elements and then replaces
		// index 3.
		while (size() <= index) {
			add(newElement());
		}
		try {
			set(index, (V) bln);
		} catch (Exception e) {
			Logger.warn("putVal(): e = " + e);
		}
	}
}
