package app.model3;

import androidx.annotation.NonNull;

import java.io.Serializable;

/**
 * Root of the serializable model types; subclasses keep their own serialVersionUID so stored forms
 * stay readable.
 */
public abstract class BaseModel implements Serializable {
	/**
	 * UID for serialization
	 */
	private static final long serialVersionUID = 1158909515173934081L;

	/**
	 * 具有標籤用於顯示的物件
	 */
	public interface Labeled {
		/**
		 * 取得標籤
		 *
		 * @return {@link String}, 標籤
		 */
		@NonNull
		String getLabel();
	}
}
