/*
 * Reads the status and message of an XML reply into errCode and errMsg. Callers first get the data
 * element with getDataElement, then pass it to fromElement, which subclasses may extend.
 * Afterwards isSuccess tells 200 apart from everything else, and setError marks any failure as -1.
 */
package app.catalog.json;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

import app.license.XmlParser;
import app.util3.Logger;
import app.xml.BookError;

/**
 * Result of an XML API reply {@code <response><data><status>..</status><message>..</message>...</data></response>}
 * (the Device_register service): status 200 is success, any other status is an error with the message.
 */
public class XmlBaseApiModel {
	/** The reply's status; 200 on success, -1 when the reply could not be read. */
	public int errCode = -1;

	@NonNull
	public String errMsg = "";

	/** The reply must also name the account the cookie belongs to. */
	public final boolean checkCookieData;

	public XmlBaseApiModel(boolean checkCookieData) {
		this.checkCookieData = checkCookieData;
	}

	/** The data element of the reply, or null when the reply is no such XML. */
	@Nullable
	public final Element getDataElement(@Nullable String body) {
		final Document doc = new XmlParser().parseXml2(body);
		if (doc == null) {
			Logger.error("getDataElement(): doc == null");
			return null;
		}
		final Element root = doc.getDocumentElement();
		// Accepts the data element either as the root itself or as what BookError.findChildElement
		// finds under the root. Otherwise the result is null.
		return "data".equals(root.getNodeName()) ? root : BookError.findChildElement(root, "data");
	}

	/** Reads status and message from the data element. */
	public void fromElement(@NonNull Element elData) {
		final Element elStatus = BookError.findChildElement(elData, "status");
		final Element elMessage = BookError.findChildElement(elData, "message");
		errMsg = elMessage == null ? "" : elMessage.getTextContent();
		try {
			// A missing status gives -1. A status such as " 200 " is trimmed before parsing.
			// Non-numeric text goes through setError, which also overwrites the message read
			// above.
			errCode = elStatus == null ? -1 : Integer.parseInt(elStatus.getTextContent().trim());
		} catch (NumberFormatException e) {
			setError("XmlBaseApiModel.fromElement(): e = " + e);
			return;
		}
		// Applies only when the model asked for the check: a 200 reply without an account element
		// becomes a failure.
		if (checkCookieData && errCode == 200 && BookError.findChildElement(elData, "account") == null)
			setError("XmlBaseApiModel.fromElement(): account == null");
	}

	public final void setError(@NonNull String msg) {
		errCode = -1;
		errMsg = msg;
	}

	public final boolean isSuccess() {
		return errCode == 200;
	}
}
