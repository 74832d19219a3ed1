/*
 * Turns the content of a viewport meta element into a mutable float width and height that can then
 * be fitted to the window. fromViewportCont reads the text into a WidthHeight, and toString hands
 * both values to TextBuilder.arrayToString.
 */
package app.graphics

import app.text.TextBuilder

/**
 * A mutable width and height, as read from a page's viewport meta content and fitted to the
 * reader's window.
 */
class WidthHeight(width: Number, height: Number) {
    var width: Float = width.toFloat()
    var height: Float = height.toFloat()

    override fun toString(): String {
        return TextBuilder.arrayToString(width, height)
    }

    companion object {
        /**
         * Reads "width=600, height=800" (the content of a viewport meta element); null when
         * either value is missing or not a number.
         */
        @JvmStatic
        fun fromViewportCont(content: String?): WidthHeight? {
            if (content == null) return null
            var w: Float? = null
            var h: Float? = null
            // Entries may be split by commas or semicolons, and keys are matched
            // case-insensitively, so "Width=600; HEIGHT=800" gives 600 by 800. A key that appears
            // twice keeps its last value.
            for (part in content.split(',', ';')) {
                val kv = part.split('=')
                // An entry without exactly one "=" is skipped, as is an entry whose value is not a
                // number, such as "initial-scale" or "a=b=c".
                if (kv.size != 2) continue
                val value = kv[1].trim().toFloatOrNull() ?: continue
                when (kv[0].trim().lowercase()) {
                    "width" -> w = value
                    "height" -> h = value
                }
            }
            // A zero height is also rejected, so a caller never gets a pair with a height of 0.
            if (w == null || h == null || h == 0f) return null
            return WidthHeight(w, h)
        }
    }
}
