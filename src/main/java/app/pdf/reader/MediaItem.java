/*
 * Holds one media entry parsed from an XML node: its type, page, caption, source, poster and place
 * on the page. Position and size come as percentages in the XML and are stored as fractions of the
 * page, so "25%" becomes 0.25.
 */
package app.pdf.reader;

import androidx.annotation.NonNull;

import java.util.ArrayList;

import org.apache.commons.lang3.StringUtils;
import org.w3c.dom.Node;

import common.XmlUtils;

public final class MediaItem {
    /**
     * Type codes that getByType filters on and that the list adapter uses to choose icons.
     */
    static final int TYPE_VIDEO = 0;
    static final int TYPE_AUDIO = 1;
    static final int TYPE_WIDGET = 2;

    public String description = null;
    /**
     * Stays -1 when the XML type is not video, audio or widget.
     */
    public int type = -1;
    public int page = -1;

    public float left = 0f;
    public float top = 0f;
    public float width = 0f;
    public float height = 0f;
    public String src = null;
    public String poster = null;

    public MediaItem(Node videoNode) {
        description = XmlUtils.getAttr(videoNode, "description");
        String typeStr = XmlUtils.getAttr(videoNode, "type");
        if ("video".equals(typeStr)) {
            type = TYPE_VIDEO;
        } else if("audio".equals(typeStr)) {
            type = TYPE_AUDIO;
        } else if("widget".equals(typeStr)) {
            type = TYPE_WIDGET;
        } else {
            type = -1;
        }
        // Throws NumberFormatException when the page attribute is not an integer, so every node
        // needs a valid page.
        page = Integer.parseInt(XmlUtils.getAttr(videoNode, "page"));
        src = XmlUtils.getAttr(videoNode, "src");
        poster = XmlUtils.getAttr(videoNode, "poster");
        width = parsePercent(XmlUtils.getAttr(videoNode, "width"));
        height = parsePercent(XmlUtils.getAttr(videoNode, "height"));
        top = parsePercent(XmlUtils.getAttr(videoNode, "top_location"));
        left = parsePercent(XmlUtils.getAttr(videoNode, "left_location"));
    }

    /**
     * Removes every percent sign and divides by 100, so "12.5%" gives 0.125 and "50" without a
     * sign gives 0.5. A non-numeric value throws NumberFormatException.
     */
    public static float parsePercent(String s) {
        String percentStr = s.replace("%", "");
        return Float.parseFloat(percentStr) / 100f;
    }

    @NonNull
    @Override
    public final String toString() {
        // Writes one field per line, with the description labelled as title.
        ArrayList<String> sb = new ArrayList<>();
        sb.add(XmlUtils.formatField(description, "title"));
        sb.add(XmlUtils.formatField(src, "src"));
        sb.add(XmlUtils.formatField(poster, "poster"));
        sb.add(XmlUtils.formatField(type, "type"));
        sb.add(XmlUtils.formatField(page, "page"));
        sb.add(XmlUtils.formatField(width, "width"));
        sb.add(XmlUtils.formatField(height, "height"));
        sb.add(XmlUtils.formatField(top, "top"));
        sb.add(XmlUtils.formatField(left, "left"));
        return StringUtils.join(sb, "\n");
    }
}
