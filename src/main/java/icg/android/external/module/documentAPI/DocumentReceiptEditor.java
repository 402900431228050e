package icg.android.external.module.documentAPI;

import icg.tpv.entities.document.Document;
import icg.tpv.entities.document.DocumentReceiptLine;

import java.util.List;

import javax.inject.Inject;

/**
 * Writes the receipt lines a module sends (texts and images printed with the document) into the
 * document it edits.
 */
public class DocumentReceiptEditor {

	protected Document document;

	@Inject
	public DocumentReceiptEditor() {
	}

	public void setDocument(Document document) {
		this.document = document;
	}

	public Document getDocument() {
		return document;
	}

	/**
	 * Replaces the receipt lines of the module (deviceTypeId) in the document with these; the
	 * lines of other modules stay.
	 */
	public void setReceiptLines(List<DocumentReceiptLine> receiptLines, int deviceTypeId) {
		if (document == null)
			return;
		List<DocumentReceiptLine> current = document.getReceiptLines();
		for (int i = current.size() - 1; i >= 0; i--) {
			if (current.get(i).getDeviceTypeId() == deviceTypeId)
				current.remove(i);
		}
		int lineNumber = 0;
		for (DocumentReceiptLine line : current)
			lineNumber = Math.max(lineNumber, line.lineNumber);
		for (DocumentReceiptLine line : receiptLines) {
			line.lineNumber = ++lineNumber;
			line.setDocumentId(document.getHeader().getDocumentId());
			line.setDeviceTypeId(deviceTypeId);
			line.setNew(true);
			current.add(line);
		}
		document.setModified(true);
	}
}
