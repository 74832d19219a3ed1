/*
 * A model node that keeps a parent LibraryInfo and a fixed display label, which getLabel returns.
 * toString puts the simple class name in brackets before the parent and the label.
 */
package app.model3;

import androidx.annotation.NonNull;

import app.lib.LibraryInfo;
import app.text.TextBuilder;

public abstract class LabeledItem<L extends LibraryInfo>
		extends Node2<L> implements BaseModel.Labeled {
	/**
	 * UID for serialization
	 */
	private static final long serialVersionUID = -4363691110465728105L;

	/** 項目的顯示標籤 */
	@NonNull
	public final String label;

	public LabeledItem(@NonNull L parent, @NonNull String label) {
		super(parent);
		this.label = label;
	}

	@NonNull
	@Override
	public final String getLabel() {
		return this.label;
	}

	@NonNull
	@Override
	public final String toString() {
		return '[' + this.getClass().getSimpleName() + ']'
				+ TextBuilder.arrayToString(this.parent, this.label);
	}
}
