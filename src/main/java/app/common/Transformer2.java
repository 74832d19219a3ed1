/*
 * A non-final holder of one int. The constructor sets it once, and readers take it directly from
 * the public field.
 */
package app.common;

/**
 * 列表項目：以類型決定配接器的視角類型
 */
public class Transformer2 {
	/** 類型 */
	public final int type;

	/**
	 * 建構 {@link Transformer2}
	 *
	 * @param type 類型
	 */
	public Transformer2(int type) {
		this.type = type;
	}
}
