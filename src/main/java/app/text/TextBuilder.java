/*
 * String helpers (case-insensitive compare, default-locale formatting, brace-wrapped array
 * rendering), plus an instance accumulator that joins non-empty pieces with a separator into text.
 */
package app.text;

import androidx.annotation.NonNull;

import app.util3.Logger;
import java.util.Locale;

import app.util3.Logger;

public final class TextBuilder {
	public static boolean equalsIgnoreCase(@NonNull final String str1, @NonNull final String str2) {
		// Lower-cases both sides with the default locale before comparing.
		return str1.toLowerCase().equals(str2.toLowerCase());
	}

	public static String format(final String format, final Object... args) {
		return String.format(Locale.getDefault(), format, args);
	}

	@NonNull
	public String text = "";

	@NonNull
	public static String arrayToString(@NonNull Object... objArr) {
		StringBuilder sb = new StringBuilder("{");
		if (objArr.length > 0) {
			try {
				int i = 0;
				for (; i < objArr.length - 1; i++) {
					sb.append(objArr[i]).append(", ");
				}

				sb.append(objArr[objArr.length - 1]);
			}
			catch (Exception e) {
				Logger.error("objArrToString(): e = " + e);
			}
		}
		sb.append("}");
		return sb.toString();
	}

	public final void append(final @NonNull String val, final String separator) {
		// Empty pieces are skipped and the separator goes only between pieces, so appending "a",
		// "", "b" with "," gives "a,b".
		if (!val.isEmpty()) {
			if (this.text.isEmpty())
				this.text = val;
			else
				this.text += separator + val;
		}
	}

	@Override
	public final String toString() {
		return text;
	}
}
