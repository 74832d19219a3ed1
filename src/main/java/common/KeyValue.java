/*
 * An immutable pair: both fields are final and set once by the constructor, and only the value may
 * be null.
 */
package common;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * One extra key and value sent with an analytics screen view.
 */
public final class KeyValue {
	@NonNull
	public final String key;

	@Nullable
	public final String value;

	public KeyValue(@NonNull String key, @Nullable String value) {
		this.key = key;
		this.value = value;
	}
}
