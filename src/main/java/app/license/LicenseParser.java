/*
 * Fetches a license document for a session and URL, parses it as XML, fills a license record from
 * its fields and writes the record's content to a per-user folder under the book's items id. An
 * empty response or unparseable XML gives null; a non-empty status element gives a record holding
 * only the URL.
 */
package app.license;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.core.AssetReader;
import app.decode.ReaderPaths;
import app.decode.ReaderSession;
import account.LicenseData;
import app.util3.Logger;
import app.util.ArrayUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathExpressionException;

import org.w3c.dom.Document;
import org.w3c.dom.Node;

@SuppressWarnings({"rawtypes", "unchecked"})
public
final
class LicenseParser
	extends XmlParser
{

	@Nullable
	public
	final LicenseData parseLicense(@NonNull ReaderSession sess, @NonNull String urlStr) {
		final XPath xp = xpath;
		final String xml = AssetReader.readLicense(sess, urlStr);
		final Document doc = parseXml2(xml);

		// Both checks are needed, because parseXml2 returns null for blank or malformed text.
		if(xml.length() == 0 || doc == null) {
			return null;
		} else {
			final LicenseData lic = new LicenseData(urlStr);

			// 0. check Error flag
			{
				String error = null, msg = null;
				try {
					error = xp.compile("//data/status/text()").evaluate(doc);
					msg = xp.compile("//data/message/text()").evaluate(doc);
					// A non-empty status text returns early, so no fields are read and no file is
					// written.
					if(error != null && error.length() > 0) {
						return lic;
					}
				} catch(XPathExpressionException e) {
					// A failed expression is ignored and parsing continues as if no status were
					// present.
					;
				}
			}

			// 1. read the license fields
			Node root = ArrayUtil.findNode("license", doc);
			lic.account = ArrayUtil.getChildText(root, "account");
			lic.itemsId = ArrayUtil.getChildText(root, "items_id");

			Node node2 = ArrayUtil.findChild(root, "grant");
			// Only the text y, in either case, counts as granted.
			boolean copy = ArrayUtil.getChildText(node2, "copy").equalsIgnoreCase("y");
			boolean print = ArrayUtil.getChildText(node2, "print").equalsIgnoreCase("y");

			Node node3 = ArrayUtil.findChild(node2, "readtime");
			String readtime3_online = ArrayUtil.getChildText(node3, "online");
			String readtime3_offline = ArrayUtil.getChildText(node3, "offline");

			node3 = ArrayUtil.findChild(node2, "validityInterval");
			lic.notBefore = ArrayUtil.getChildText(node3, "notBefore");
			lic.notAfter = ArrayUtil.getChildText(node3, "notAfter");
			String notBefore_timestamp = ArrayUtil.getChildText(node3, "notBefore_timestamp");
			String notAfter_timestamp = ArrayUtil.getChildText(node3, "notAfter_timestamp");

			node3 = ArrayUtil.findChild(node2, "onlineOpenLimit");
			String OnlineOpenLimit_num = "";
			if(node3 != null) {
				Node node4 = node3.getAttributes().getNamedItem("num");
				if(node4 != null) {
					OnlineOpenLimit_num = node4.getNodeValue();
				}
			}
			int OnlineOpenLimit_num_int = Integer.parseInt(OnlineOpenLimit_num);

			String showMsg = ArrayUtil.getChildText(node2, "showMsg");

			lic.key = ArrayUtil.getChildText(node2, "key");

			// 2. write LICENSE to file
			{
				sess.reader.prepare();
				String path = ReaderPaths.composeDownloadedLicenseFolderPath2(102, sess.user);
				String fileName = sess.book.getItemsIdStr();
				final String content = lic.content;
				File file = new File(path);
				// The folder is created first because the stream cannot open a file in a missing
				// directory.
				if(!file.exists()) {
					file.mkdirs();
				}
				try {
					// An existing file with the same items id is overwritten.
					FileOutputStream stream = new FileOutputStream(file + File.separator + fileName);
					stream.write(content.getBytes());
					stream.close();
				} catch(IOException e) {
					// A write failure is only logged; the record is still returned.
					Logger.error("saveStringInFile(): e = " + e);
				}
			}

			return lic;
		}
	}

	// Shared instance; every call through it reuses the same XPath object.
	public static final LicenseParser instance = new LicenseParser();

}
