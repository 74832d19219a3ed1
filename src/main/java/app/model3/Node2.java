package app.model3;

import androidx.annotation.NonNull;

import app.lib.LibraryInfo;

/**
 * 具有上層物件的模型節點
 *
 * @param <L> type of parent.
 */
public abstract class Node2<L extends LibraryInfo> extends BaseModel {
	/**
	 * UID for serialization
	 */
	private static final long serialVersionUID = -1444131992377914522L;

	/** parent */
	@NonNull
	public final L parent;

	/**
	 * The parent is final and set only here, so a node never moves to another library.
	 */
	public Node2(@NonNull L parent) {
		super();
		this.parent = parent;
	}
}
