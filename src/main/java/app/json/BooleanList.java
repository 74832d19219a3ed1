/*
 * Fixed-size flag list. The inherited constructor pads it to forcedSize entries, and newElement()
 * fills each one with false.
 */
package app.json;

import androidx.annotation.NonNull;

/** 預設元素為 false 的清單 */
public class BooleanList extends JsonValueList {
	private static final long serialVersionUID = 6021791594226826414L;
	public BooleanList(int forcedSize) {
		super(forcedSize);
	}
	@NonNull
	@Override
	public final Object newElement() {
		return false;
	}
}
