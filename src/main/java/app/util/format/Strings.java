/*
 * Static helpers with no shared state. They cover string joins through + or StringBuilder,
 * builders returned for further appends, appends onto a caller's builder, two maps from the int
 * codes 1 to 11 to names or indexes, and small int, long and float formulas. Each helper works
 * only on its arguments.
 */
package app.util.format;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import enums.EnumValues;

import java.util.List;

public final class Strings {

    public static String concatTwo(String first, String second) {
        // + turns a null argument into the text "null" instead of throwing.
        return first + second;
    }

    public static String concatThree(String first, String second, String third) {
        return first + second + third;
    }

    public static String concatFive(String first, String second, String third, String fourth, String fifth) {
        return new StringBuilder(first).append(second).append(third).append(fourth).append(fifth).toString();
    }

    public static StringBuilder newBuilder(String first) {
        return new StringBuilder().append(first);
    }

    public static StringBuilder builderTwo(String first, String second) {
        return new StringBuilder().append(first).append(second);
    }

    public static StringBuilder builderIntText(String first, int second, String third) {
        // new StringBuilder(first) throws NullPointerException on a null first, while newBuilder
        // and builderTwo append it as "null".
        return new StringBuilder(first).append(second).append(third);
    }

    public static StringBuilder builderThree(String first, String second, String third) {
        return new StringBuilder(first).append(second).append(third);
    }

    public static StringBuilder builderFive(String first, String second, String third, String fourth, String fifth) {
        return new StringBuilder(first).append(second).append(third).append(fourth).append(fifth);
    }

    public static String concatInt(String prefix, int value) {
        return new StringBuilder(prefix).append(value).toString();
    }

    public static String concatIntText(String prefix, int value, String suffix) {
        return new StringBuilder(prefix).append(value).append(suffix).toString();
    }

    public static String concatLong(String prefix, long value) {
        return new StringBuilder(prefix).append(value).toString();
    }

    public static String concatFragment(String prefix, Fragment fragment, String suffix) {
        return new StringBuilder(prefix).append(fragment).append(suffix).toString();
    }

    public static String concatMixed(String prefix, int first, String text, int second) {
        return new StringBuilder(prefix).append(first).append(text).append(second).toString();
    }

    public static String concatBuilderThree(String first, String second, String third) {
        String text = new StringBuilder(first).append(second).append(third).toString();
        return text;
    }

    public static String concatSized(int length, String first, String second, String third, String fourth) {
        // length only sets the starting capacity; longer text still fits.
        return new StringBuilder(length).append(first).append(second).append(third).append(fourth).toString();
    }

    public static String substringTrim(String value, int suffixLength, int beginIndex) {
        // Drops beginIndex chars from the front and suffixLength chars from the end: "abcdef" with
        // 2 and 1 gives "bcd". It throws StringIndexOutOfBoundsException when the two ranges
        // overlap.
        return value.substring(beginIndex, value.length() - suffixLength);
    }

    public static String appendIntText(StringBuilder builder, int first, String second) {
        // Mutates the caller's builder, so the returned text includes whatever the builder held
        // before.
        builder.append(first);
        builder.append(second);
        return builder.toString();
    }

    public static String appendLongText(StringBuilder builder, long value, String text) {
        builder.append(value);
        builder.append(text);
        return builder.toString();
    }

    public static String appendTexts(StringBuilder builder, String prefix, String suffix) {
        builder.append(prefix);
        builder.append(suffix);
        return builder.toString();
    }

    public static String appendExceptionLabel(RecyclerView view, StringBuilder builder) {
        // Appends the view, its adapter, its layout manager and its context to the caller's
        // builder, after a leading space.
        builder.append(" ").append(view.toString()).append(", adapter:").append(view.getAdapter()).append(", layout:").append(view.getLayoutManager()).append(", context:").append(view.getContext());
        return builder.toString();
    }

    public static String typeName(int type) {
        // Any value other than 1 or 2 reaches throw null, which throws NullPointerException.
        if (type == 1) {
            return "ChatroomInfo";
        }
        if (type == 2) {
            return "UserProfile";
        }
        throw null;
    }

    public static String errorCodeName(int code) {
        String name;
        if (code == 1) {
            name = "NO_ERROR";
        } else if (code == 2) {
            name = "PROTOCOL_ERROR";
        } else if (code == 3) {
            name = "INTERNAL_ERROR";
        } else if (code == 4) {
            name = "FLOW_CONTROL_ERROR";
        } else if (code == 5) {
            name = "REFUSED_STREAM";
        } else if (code == 6) {
            name = "CANCEL";
        } else if (code == 7) {
            name = "COMPRESSION_ERROR";
        } else if (code == 8) {
            name = "CONNECT_ERROR";
        } else if (code == 9) {
            name = "ENHANCE_YOUR_CALM";
        } else if (code == 10) {
            name = "INADEQUATE_SECURITY";
        } else {
            // Unknown codes return the four-letter text "null", not a null reference.
            name = code == 11 ? "HTTP_1_1_REQUIRED" : "null";
        }
        return name;
    }

    public static int[] _values() {
        return EnumValues.create(11);
    }

    public static int toErrorIndex(int code) {
        int index;
        // Codes 1 to 4 map to 0 to 3, and codes 5 to 11 map to 7 to 13, skipping 4 to 6; for
        // example, code 5 gives 7. Other codes throw NullPointerException via throw null.
        if (code == 1) {
            index = 0;
        } else if (code == 2) {
            index = 1;
        } else if (code == 3) {
            index = 2;
        } else if (code == 4) {
            index = 3;
        } else if (code == 5) {
            index = 7;
        } else if (code == 6) {
            index = 8;
        } else if (code == 7) {
            index = 9;
        } else if (code == 8) {
            index = 10;
        } else if (code == 9) {
            index = 11;
        } else if (code == 10) {
            index = 12;
        } else if (code == 11) {
            index = 13;
        } else {
            throw null;
        }
        return index;
    }

    public static float scaleOffset(float value, float origin, float scale, float offset) {
        // Shifts by origin, scales, then adds offset: value 5, origin 1, scale 2 and offset 3 give
        // 11.
        return ((value - origin) * scale) + offset;
    }

    public static int divOffset(int value, int divisor, int count, int offset) {
        // Integer division truncates toward zero: value 7, divisor 1, count 4 and offset 2 give 2
        // + 6/4 = 3. A count of 0 throws ArithmeticException.
        int result = offset + ((value - divisor) / count);
        return result;
    }

    public static int mulDivAdd(int first, int second, int divisor, int addend) {
        // first * second is an int product and wraps on overflow before the division. A divisor of
        // 0 throws ArithmeticException.
        int result = addend + ((first * second) / divisor);
        return result;
    }

    public static int lengthPlus(String value, int offset) {
        // String.valueOf maps null to "null", so a null value counts as length 4.
        return offset + String.valueOf(value).length();
    }

    public static int sumInts(int first, int second, int third, int fourth) {
        return first + second + third + fourth;
    }

    public static int hashScale(String value, int hashCode, int factor) {
        // The sum and the product wrap on int overflow; a null value throws NullPointerException.
        return (value.hashCode() + hashCode) * factor;
    }

    public static int sizeScaled(List<?> values, int size, int factor) {
        // factor is added, not multiplied: 3 items, size 4 and factor 5 give 17.
        return ((values.size() * size) + factor);
    }

    public static long multiplyAdd(long first, long second, long third, long fourth) {
        // Long arithmetic wraps silently on overflow: 2, 3, 4 and 5 give 15.
        return ((first * second) + third) + fourth;
    }
}
