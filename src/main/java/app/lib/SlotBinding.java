package app.lib;

import androidx.annotation.Nullable;

import app.common.Transformer2;
import app.model2.BookBase;

/**
 * 櫃子繫結物
 */
public class SlotBinding extends Transformer2 {
	/** 繫結物 */
	@Nullable
	public final BookBase binding;

	/**
	 * 建構 {@link SlotBinding}
	 *
	 * @param type    類型
	 * @param binding 繫結物
	 */
	public SlotBinding(int type, @Nullable BookBase binding) {
		// The binding may be null; the int type is passed to Transformer2 unchanged.
		super(type);
		this.binding = binding;
	}
}
