package crypto;

import app.util.format.Strings;

import java.math.BigInteger;

/** BigInteger 兩組值對, 及 mod 值的儲存結構 */
public final class BigIntegerPairHolder {
	/** mod 值 */
	public final BigInteger modulus;

	/** v1 與 v2 的值 */
	public final BigInteger v1First;
	public final BigInteger v1Second;
	public final BigInteger v2First;
	public final BigInteger v2Second;

	/** 建構子, v1 與 v2 都必須剛好是 2 個非 null 值 */
	public BigIntegerPairHolder(final BigInteger modulus, final BigInteger[] v1, final BigInteger[] v2) {
		super();

		// Both pairs are checked before any field is set, so a bad array throws before the modulus
		// is stored.
		checkPairArray(v1, "v1");
		checkPairArray(v2, "v2");

		this.modulus = modulus;
		this.v1First = v1[0];
		this.v1Second = v1[1];
		this.v2First = v2[0];
		this.v2Second = v2[1];
	}

	/** 檢查雙 BigInteger 值必須是剛好 2 個值且都不是 null */
	public static void checkPairArray(final BigInteger[] pair, final String fieldName) {
		// A null array itself throws a NullPointerException here rather than the
		// IllegalArgumentException; length is checked before indexing, so a short array never
		// reaches an out-of-bounds read.
		if (pair.length != 2 || pair[0] == null || pair[1] == null) {
			throw new IllegalArgumentException(Strings.concatBuilderThree("'", fieldName, "' must consist of exactly 2 (non-null) values"));
		}
	}
}
