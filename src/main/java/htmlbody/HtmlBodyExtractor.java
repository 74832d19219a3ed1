/*
 * Returns the concatenated text of every body element in an HTML string, tags included, or an
 * empty string when none is found.
 */
package htmlbody;

import androidx.annotation.NonNull;

import app.util.format.Strings;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class HtmlBodyExtractor
{
    @NonNull
    public static String extractBody(String html)
    {
        // (?s) lets the dot cross line breaks, and the lazy .*? stops at the first closing tag, so
        // "<body>a</body><body>b</body>" yields two matches joined together.
        final Pattern pattern =
                Pattern.compile("(?s)" + "<[\n\r]*body[^>]*>.*?<[\n\r]*/body[^>]*>");

        final Matcher matcher = pattern.matcher(html);

        String result =
                "";

        boolean found =
                matcher.find();

        if (found)
        {
            while (found)
            {
                // With no capturing groups groupCount is 0, so only the whole match is appended.
                for (int i = 0; i <= matcher.groupCount(); i++)
                {
                    result = Strings.newBuilder(result).
                                append(matcher.group(i)).toString();
                }

                if (matcher.end() + 0x1 > html.length())
                {
                    break;
                }

                found = matcher.find(matcher.end());
            }
        }

        return result;
    }
}
