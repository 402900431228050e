package icg.android.external.module.documentAPI;

import android.util.Base64;

import icg.android.database.models.configuration.IConfiguration;
import icg.tpv.entities.cashCount.CashCount;
import icg.tpv.entities.document.Document;
import icg.tpv.entities.document.DocumentReceiptLine;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

/**
 * Reads the receipt a module sends to be printed with a document or a cash count. The receipt is
 * a list of elements: Line (a text; its Format attribute holds the printer format codes) and
 * Image (a base64 picture). A receipt that is not XML is taken as plain text, one line per line.
 */
public class DocumentReceiptProcessor {

	public static final int TEXT_LINE = 1;
	public static final int IMAGE_LINE = 2;

	private final DocumentReceiptEditor editor;
	private final List<DocumentReceiptLine> parsedLines = new ArrayList<>();

	public DocumentReceiptProcessor(IConfiguration configuration, DocumentReceiptEditor editor) {
		this.editor = editor;
	}

	public List<DocumentReceiptLine> getParsedLines() {
		return parsedLines;
	}

	public void parseReceipt(String receipt) {
		parsedLines.clear();
		if (receipt == null || receipt.trim().isEmpty())
			return;
		try {
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			try {
				factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
			} catch (Exception ignored) {
				// the parser does not support the feature
			}
			DocumentBuilder builder = factory.newDocumentBuilder();
			org.w3c.dom.Document xml = builder.parse(new InputSource(new StringReader("<Receipt>" + receipt + "</Receipt>")));
			NodeList nodes = xml.getDocumentElement().getChildNodes();
			for (int i = 0; i < nodes.getLength(); i++) {
				Node node = nodes.item(i);
				if (node.getNodeType() == Node.ELEMENT_NODE) {
					Element element = (Element) node;
					if ("Image".equalsIgnoreCase(element.getTagName())) {
						addImageLine(Base64.decode(element.getTextContent().trim(), Base64.DEFAULT));
					} else {
						addTextLine(element.getTextContent(), element.getAttribute("Format"));
					}
				} else if (node.getNodeType() == Node.TEXT_NODE && !node.getTextContent().trim().isEmpty()) {
					addPlainText(node.getTextContent());
				}
			}
		} catch (Exception e) {
			parsedLines.clear();
			addPlainText(receipt);
		}
	}

	private void addPlainText(String text) {
		for (String line : text.split("\\r?\\n"))
			addTextLine(line, "");
	}

	private void addTextLine(String text, String formatCodes) {
		DocumentReceiptLine line = new DocumentReceiptLine();
		line.type = TEXT_LINE;
		line.textValue = text;
		line.formatCodes = formatCodes == null ? "" : formatCodes;
		parsedLines.add(line);
	}

	private void addImageLine(byte[] image) {
		DocumentReceiptLine line = new DocumentReceiptLine();
		line.type = IMAGE_LINE;
		line.imageValue = image;
		parsedLines.add(line);
	}

	/**
	 * The parsed lines become the document's receipt lines of the module.
	 */
	public void assignParsedReceiptLinesToDocument(Document document, int deviceTypeId) {
		editor.setDocument(document);
		editor.setReceiptLines(new ArrayList<>(parsedLines), deviceTypeId);
	}

	/**
	 * The parsed lines replace the cash count's receipt lines of the module.
	 */
	public void assignParsedReceiptLinesToCashCount(CashCount cashCount, int deviceTypeId) {
		List<DocumentReceiptLine> current = cashCount.getReceiptLines();
		for (int i = current.size() - 1; i >= 0; i--) {
			if (current.get(i).getDeviceTypeId() == deviceTypeId)
				current.remove(i);
		}
		int lineNumber = 0;
		for (DocumentReceiptLine line : current)
			lineNumber = Math.max(lineNumber, line.lineNumber);
		for (DocumentReceiptLine line : parsedLines) {
			line.lineNumber = ++lineNumber;
			line.setDeviceTypeId(deviceTypeId);
			line.setNew(true);
			current.add(line);
		}
	}
}
