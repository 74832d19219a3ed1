// Stand-in for the UDF content cipher (crypto.UdfDecryptor). The cipher is not part of this repository and cannot be
// derived from it, so this stand-in decrypts nothing: every call refuses with an IOException saying the content
// cannot be decrypted here. No key is made and nothing passes the licence check through it.
package crypto;

import androidx.annotation.NonNull;

import java.io.IOException;

public final class UdfDecryptor {
	@NonNull
	private final String key;
	private final int mode;

	public UdfDecryptor(@NonNull String key, int mode) {
		this.key = key;
		this.mode = mode;
	}

	/** Refuses: the UDF cipher is not available in this build. */
	@NonNull
	public byte[] decrypt(@NonNull byte[] data) throws IOException {
		throw new IOException("UdfDecryptor.decrypt(): UDF content can't be decrypted here (mode = " + mode + ")");
	}

	/** Refuses: the UDF cipher is not available in this build. */
	public void decode(@NonNull String userKey, @NonNull String bcfPath) throws IOException {
		throw new IOException("UdfDecryptor.decode(): UDF content can't be decrypted here (path = " + bcfPath + ")");
	}
}
