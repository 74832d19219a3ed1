// Stand-in for the maker's book files: the EPUB and the PDF (pages, outline) the replacement server hands out for a
// title, made from the title's entry in data.json (name, author, description, table of contents, pages), the extra-media
// zip and cover images, all written by this code.
package server;

import com.google.gson.JsonObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

final class Previews {
    final byte[] media;

    Previews() throws IOException {
        media = zip(new String[]{"audio/track01.wav"}, new byte[][]{silentWav(800)}, false);
    }

    /** The title's extra-media zip: the track, and for a title with "media_items" the data.xml the PDF reader reads (each
     *  item's type, page, src and place on the page in percent) and, for a "youtube" item, a page embedding that video. */
    byte[] media(JsonObject t) throws IOException {
        if (!t.has("media_items")) return media;
        java.util.List<String> names = new java.util.ArrayList<>(java.util.List.of("audio/track01.wav"));
        java.util.List<byte[]> bytes = new java.util.ArrayList<>(java.util.List.of(silentWav(800)));
        StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<datalist>");
        for (com.google.gson.JsonElement e : t.getAsJsonArray("media_items")) {
            JsonObject m = e.getAsJsonObject();
            String src = Data.str(m, "src", "");
            xml.append("<data type=\"").append(Data.str(m, "type", "")).append("\" page=\"").append(Data.num(m, "page"))
                    .append("\" src=\"").append(LocalServer.esc(src)).append("\" poster=\"\" description=\"")
                    .append(LocalServer.esc(Data.str(m, "description", ""))).append("\" left_location=\"").append(Data.num(m, "left"))
                    .append("%\" top_location=\"").append(Data.num(m, "top")).append("%\" width=\"").append(Data.num(m, "width"))
                    .append("%\" height=\"").append(Data.num(m, "height")).append("%\"/>");
            if (m.has("youtube")) {
                names.add(src);
                bytes.add(("<html><body><iframe width=\"560\" height=\"315\" src=\"https://www.youtube.com/embed/" + Data.str(m, "youtube", "")
                        + "?rel=0\" frameborder=\"0\" allowfullscreen></iframe></body></html>").getBytes(StandardCharsets.UTF_8));
            }
        }
        names.add("data.xml");
        bytes.add(xml.append("</datalist>").toString().getBytes(StandardCharsets.UTF_8));
        return zip(names.toArray(new String[0]), bytes.toArray(new byte[0][]), false);
    }

    /** The title's EPUB: one chapter per entry of its "toc" ("1. Fog|2. The Keeper"), the first holding its description.
     *  "dir": "rtl" turns its pages right to left; "layout": "fixed" makes it pre-paginated (a version 2 book:
     *  the reader takes every version 1 page as reflowable), its first page with an audio. */
    static byte[] epub(JsonObject t) {
        String pid = String.valueOf(Data.num(t, "pid")), name = LocalServer.esc(Data.str(t, "name", ""));
        String[] toc = Data.str(t, "toc", name).split("\\|");
        boolean fixed = Data.str(t, "layout", "").equals("fixed");
        StringBuilder items = new StringBuilder(), refs = new StringBuilder(), navLis = new StringBuilder(), points = new StringBuilder();
        String[] names = new String[5 + toc.length + (fixed ? 1 : 0)];
        String[] texts = new String[names.length];
        for (int i = 0; i < toc.length; i++) {
            String n = String.valueOf(i + 1), label = LocalServer.esc(toc[i].trim());
            items.append("<item id=\"ch").append(n).append("\" href=\"ch").append(n).append(".xhtml\" media-type=\"application/xhtml+xml\"")
                    .append(" properties=\"plain\"/>"); // no cipher here: the chapters are stored unencrypted
            refs.append("<itemref idref=\"ch").append(n).append("\"/>");
            navLis.append("<li><a href=\"ch").append(n).append(".xhtml\">").append(label).append("</a></li>");
            points.append("<navPoint id=\"p").append(n).append("\" playOrder=\"").append(n).append("\"><navLabel><text>").append(label)
                    .append("</text></navLabel><content src=\"ch").append(n).append(".xhtml\"/></navPoint>");
            names[5 + i] = "OEBPS/ch" + n + ".xhtml";
            texts[5 + i] = chapter(i + 1, label, i == 0 ? LocalServer.esc(Data.str(t, "desc", "")) : name + " (" + LocalServer.esc(Data.str(t, "auth", Data.str(t, "publisher", ""))) + ")");
            if (fixed) texts[5 + i] = texts[5 + i].replace("</title>", "</title><meta name=\"viewport\" content=\"width=600, height=800\"/>")
                    .replace("</body>", i == 0 ? "<audio id=\"a1\" src=\"chime.wav\"></audio></body>" : "</body>");
        }
        names[0] = "mimetype";
        texts[0] = "application/epub+zip";
        names[1] = "META-INF/container.xml";
        texts[1] = "<?xml version=\"1.0\"?>\n<container version=\"1.0\" xmlns=\"urn:oasis:names:tc:opendocument:xmlns:container\">"
                + "<rootfiles><rootfile full-path=\"OEBPS/content.opf\" media-type=\"application/oebps-package+xml\"/></rootfiles></container>";
        names[2] = "OEBPS/content.opf";
        texts[2] = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<package xmlns=\"http://www.idpf.org/2007/opf\" version=\"3.0\""
                + " unique-identifier=\"uid\"><metadata xmlns:dc=\"http://purl.org/dc/elements/1.1/\">"
                + "<dc:identifier id=\"uid\">urn:title:" + pid + "</dc:identifier><dc:title>" + name + "</dc:title><dc:language>en</dc:language>"
                + "<meta property=\"dcterms:modified\">2024-06-01T00:00:00Z</meta>"
                + (fixed ? "<meta property=\"rendition:layout\">pre-paginated</meta><meta property=\"udn:version\">2.0.0</meta>" : "") + "</metadata><manifest>"
                + "<item id=\"nav\" href=\"nav.xhtml\" media-type=\"application/xhtml+xml\" properties=\"nav\"/>"
                + "<item id=\"ncx\" href=\"toc.ncx\" media-type=\"application/x-dtbncx+xml\"/>" + items + "</manifest>"
                + "<spine toc=\"ncx\"" + (Data.str(t, "dir", "").equals("rtl") ? " page-progression-direction=\"rtl\"" : "") + ">"
                + refs + "</spine></package>";
        names[3] = "OEBPS/nav.xhtml";
        texts[3] = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<html xmlns=\"http://www.w3.org/1999/xhtml\""
                + " xmlns:epub=\"http://www.idpf.org/2007/ops\"><head><title>Contents</title></head><body>"
                + "<nav epub:type=\"toc\"><ol>" + navLis + "</ol></nav></body></html>";
        names[4] = "OEBPS/toc.ncx";
        texts[4] = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<ncx xmlns=\"http://www.daisy.org/z3986/2005/ncx/\" version=\"2005-1\">"
                + "<head><meta name=\"dtb:uid\" content=\"urn:title:" + pid + "\"/></head><docTitle><text>" + name + "</text></docTitle><navMap>"
                + points + "</navMap></ncx>";
        byte[][] bytes = new byte[texts.length][];
        for (int i = 0; i < toc.length + 5; i++) bytes[i] = texts[i].getBytes(StandardCharsets.UTF_8);
        if (fixed) {
            names[names.length - 1] = "OEBPS/chime.wav";
            bytes[names.length - 1] = silentWav(800);
        }
        try {
            return zip(names, bytes, true);
        } catch (IOException e) {
            throw new java.io.UncheckedIOException(e);
        }
    }

    /** The title's PDF: its "pages" (1 if unset), each with its name and number, of its "page_size" ("595x842" if unset),
     *  and an outline of its "toc", entry i going to page 1 + i * (pages - 1) / entries (the cover is page 0). */
    static byte[] pdf(JsonObject t) {
        String[] size = Data.str(t, "page_size", "595x842").split("x");
        String[] toc = t.has("toc") ? Data.str(t, "toc", "").split("\\|") : new String[0];
        int pages = Math.max(1, Data.num(t, "pages")), items = toc.length, first = 5 + 2 * pages;
        String name = Data.str(t, "name", "");
        String[] objs = new String[4 + 2 * pages + items];
        StringBuilder kids = new StringBuilder();
        for (int k = 0; k < pages; k++) {
            kids.append(5 + 2 * k).append(" 0 R ");
            String stream = "BT /F1 14 Tf 40 " + (Integer.parseInt(size[1]) - 60) + " Td " + pdfText(name + " - page " + (k + 1) + " / " + pages) + " Tj ET";
            objs[4 + 2 * k] = "<< /Type /Page /Parent 2 0 R /Contents " + (6 + 2 * k) + " 0 R /Resources << /Font << /F1 4 0 R >> >> >>";
            objs[5 + 2 * k] = "<< /Length " + stream.length() + " >>\nstream\n" + stream + "\nendstream";
        }
        for (int i = 0; i < items; i++) {
            int page = pages > 1 ? 1 + i * (pages - 1) / items : 0;
            objs[first - 1 + i] = "<< /Title <" + hexUtf16(toc[i].trim()) + "> /Parent 3 0 R /Dest [" + (5 + 2 * page) + " 0 R /Fit]"
                    + (i > 0 ? " /Prev " + (first + i - 1) + " 0 R" : "") + (i + 1 < items ? " /Next " + (first + i + 1) + " 0 R" : "") + " >>";
        }
        objs[0] = "<< /Type /Catalog /Pages 2 0 R" + (items > 0 ? " /Outlines 3 0 R /PageMode /UseOutlines" : "") + " >>";
        objs[1] = "<< /Type /Pages /Kids [" + kids + "] /Count " + pages + " /MediaBox [0 0 " + size[0] + " " + size[1] + "] >>";
        objs[2] = items > 0 ? "<< /Type /Outlines /First " + first + " 0 R /Last " + (first + items - 1) + " 0 R /Count " + items + " >>"
                : "<< /Type /Outlines /Count 0 >>";
        objs[3] = "<< /Type /Font /Subtype /Type1 /BaseFont /Helvetica >>";
        return pdfFile(objs);
    }

    static String pdfText(String text) {
        return "(" + text.replace("\\", "\\\\").replace("(", "\\(").replace(")", "\\)") + ")";
    }

    /** A PDF text string in UTF-16BE with its byte order mark, as hex. */
    static String hexUtf16(String text) {
        StringBuilder b = new StringBuilder("FEFF");
        for (byte x : text.getBytes(StandardCharsets.UTF_16BE)) b.append(String.format("%02X", x));
        return b.toString();
    }

    static String chapter(int n, String title, String text) {
        return "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<html xmlns=\"http://www.w3.org/1999/xhtml\"><head><title>" + title
                + "</title></head><body><h1 id=\"c" + n + "\">" + title + "</h1><p id=\"p" + n + "\">" + text + "</p></body></html>";
    }

    /** A zip of the given entries; with firstStored the first entry is stored uncompressed (the EPUB mimetype rule). */
    static byte[] zip(String[] names, byte[][] contents, boolean firstStored) throws IOException {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        try (ZipOutputStream z = new ZipOutputStream(bos)) {
            for (int i = 0; i < names.length; i++) {
                ZipEntry e = new ZipEntry(names[i]);
                if (i == 0 && firstStored) {
                    CRC32 crc = new CRC32();
                    crc.update(contents[i]);
                    e.setMethod(ZipEntry.STORED);
                    e.setSize(contents[i].length);
                    e.setCompressedSize(contents[i].length);
                    e.setCrc(crc.getValue());
                }
                z.putNextEntry(e);
                z.write(contents[i]);
                z.closeEntry();
            }
        }
        return bos.toByteArray();
    }

    /** A PDF of the given objects (numbered from 1, the first the catalog), with a correct cross-reference table. */
    static byte[] pdfFile(String[] objs) {
        StringBuilder sb = new StringBuilder("%PDF-1.4\n");
        int[] offsets = new int[objs.length];
        for (int i = 0; i < objs.length; i++) {
            offsets[i] = sb.length();
            sb.append(i + 1).append(" 0 obj\n").append(objs[i]).append("\nendobj\n");
        }
        int xref = sb.length();
        sb.append("xref\n0 ").append(objs.length + 1).append("\n0000000000 65535 f \n");
        for (int off : offsets) sb.append(String.format("%010d 00000 n \n", off));
        sb.append("trailer\n<< /Size ").append(objs.length + 1).append(" /Root 1 0 R >>\nstartxref\n").append(xref).append("\n%%EOF\n");
        return sb.toString().getBytes(StandardCharsets.ISO_8859_1);
    }

    /** A mono 8 kHz 8-bit WAV of the given number of silent samples. */
    static byte[] silentWav(int samples) {
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        b.writeBytes("RIFF".getBytes(StandardCharsets.US_ASCII));
        le(b, 36 + samples, 4);
        b.writeBytes("WAVEfmt ".getBytes(StandardCharsets.US_ASCII));
        le(b, 16, 4); le(b, 1, 2); le(b, 1, 2); le(b, 8000, 4); le(b, 8000, 4); le(b, 1, 2); le(b, 8, 2);
        b.writeBytes("data".getBytes(StandardCharsets.US_ASCII));
        le(b, samples, 4);
        for (int i = 0; i < samples; i++) b.write(128);
        return b.toByteArray();
    }

    static void le(ByteArrayOutputStream b, int v, int n) {
        for (int i = 0; i < n; i++) b.write((v >> (8 * i)) & 0xff);
    }

    /** A 120x170 PNG cover whose colours follow from the name, with a darker band where a title would be. */
    static byte[] cover(String name) throws IOException {
        int w = 120, h = 170, hash = name.hashCode();
        int r = 64 + (hash & 0x7f), g = 64 + ((hash >> 7) & 0x7f), bl = 64 + ((hash >> 14) & 0x7f);
        ByteArrayOutputStream raw = new ByteArrayOutputStream();
        for (int y = 0; y < h; y++) {
            raw.write(0);
            boolean band = y > 100 && y < 130;
            for (int x = 0; x < w; x++) {
                raw.write(band ? r / 2 : r);
                raw.write(band ? g / 2 : g);
                raw.write(band ? bl / 2 : bl);
            }
        }
        ByteArrayOutputStream idat = new ByteArrayOutputStream();
        try (DeflaterOutputStream d = new DeflaterOutputStream(idat)) {
            raw.writeTo(d);
        }
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        png.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
        ByteArrayOutputStream ihdr = new ByteArrayOutputStream();
        be(ihdr, w); be(ihdr, h);
        ihdr.write(new byte[]{8, 2, 0, 0, 0});
        chunk(png, "IHDR", ihdr.toByteArray());
        chunk(png, "IDAT", idat.toByteArray());
        chunk(png, "IEND", new byte[0]);
        return png.toByteArray();
    }

    static void chunk(ByteArrayOutputStream out, String type, byte[] data) {
        be(out, data.length);
        byte[] t = type.getBytes(StandardCharsets.US_ASCII);
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(data);
        out.writeBytes(t);
        out.writeBytes(data);
        be(out, (int) crc.getValue());
    }

    static void be(ByteArrayOutputStream out, int v) {
        for (int i = 3; i >= 0; i--) out.write((v >> (8 * i)) & 0xff);
    }
}
