/*
 * Carries one licence reply: the raw text, fixed by the constructor, and mutable fields that a
 * parser fills in afterwards. Each field starts as an empty string, so readers never see null,
 * even when the parser leaves a field unset.
 */
package account;

import androidx.annotation.NonNull;

/**
 * A book licence as the licence server returns it: the raw XML text and the fields that
 * LicenseParser reads from it. Fields stay empty when the reply carries an error status.
 */
public final class LicenseData {
	/** The licence XML as received; LicenseParser writes it to the licence folder. */
	@NonNull public final String content;

	/** &lt;license&gt;&lt;account&gt; */
	@NonNull public String account = "";
	/** &lt;license&gt;&lt;items_id&gt; */
	@NonNull public String itemsId = "";
	/** &lt;grant&gt;&lt;validityInterval&gt;&lt;notBefore&gt;, yyyy-MM-dd HH:mm:ss */
	@NonNull public String notBefore = "";
	/** &lt;grant&gt;&lt;validityInterval&gt;&lt;notAfter&gt;, yyyy-MM-dd HH:mm:ss */
	@NonNull public String notAfter = "";
	/** &lt;grant&gt;&lt;key&gt;, the decryption key that BookDecodeTask compares with the stored licence. */
	@NonNull public String key = "";

	public LicenseData(@NonNull String content) {
		this.content = content;
	}
}
