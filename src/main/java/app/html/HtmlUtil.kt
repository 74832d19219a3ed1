/*
 * Parses a chapter with Jsoup and gives back only its body element as serialized HTML. A bare
 * fragment is placed inside a body by the parser, so it comes back wrapped in a body tag.
 */
package app.html

import org.jsoup.Jsoup

object HtmlUtil {

    /**
     * Parses a chapter (a full page or only its body content) and gives back its body element as
     * well-formed HTML, from "<body" to "</body>".
     */
    @JvmStatic
    fun normalize(html: String): String {
        return Jsoup.parse(html).body().outerHtml()
    }
}
