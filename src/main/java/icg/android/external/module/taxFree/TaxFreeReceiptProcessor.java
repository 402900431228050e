package icg.android.external.module.taxFree;

import icg.android.database.models.configuration.IConfiguration;
import icg.android.database.models.document.taxFreeReceiptEditor.TaxFreeReceiptEditor;
import icg.android.database.models.ePayment.receiptprinting.ReceiptLine;
import icg.android.external.receipt.ExternalReceiptProcessor;
import icg.devices.printersabstractionlayer.CodeFormatter;
import icg.tpv.entities.devices.PrinterDevice;
import icg.tpv.entities.document.DocumentTaxFree;
import icg.tpv.entities.document.DocumentTaxFreeReceiptLine;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import javax.inject.Inject;

/**
 * Prints and keeps the form a tax free module returns with a sale or a void: the receipt is
 * parsed into lines, which become the raw document of the default printer and the receipt lines
 * kept with the document's tax free data; a kept form can be printed again from those lines.
 */
public class TaxFreeReceiptProcessor {

	private static final int IMAGE_LINE = 2;

	private final TaxFreeReceiptEditor receiptEditor;
	private final ExternalReceiptProcessor receiptProcessor;

	private TaxFreeResult taxFreeResult = new TaxFreeResult();
	private byte[] generatedReceipt = new byte[0];

	@Inject
	public TaxFreeReceiptProcessor(IConfiguration configuration, TaxFreeReceiptEditor receiptEditor) {
		this.receiptEditor = receiptEditor;
		this.receiptProcessor = new ExternalReceiptProcessor(configuration);
	}

	public void setTaxFreeResult(TaxFreeResult taxFreeResult) {
		this.taxFreeResult = taxFreeResult == null ? new TaxFreeResult() : taxFreeResult;
	}

	public boolean hasTaxFreeReceipt() {
		String receipt = taxFreeResult.getTaxFreeReceipt();
		return receipt != null && !receipt.trim().isEmpty();
	}

	public void parseTaxFreeReceipt() {
		receiptProcessor.parseReceipt(taxFreeResult.getTaxFreeReceipt());
		generatedReceipt = receiptProcessor.getRawReceiptToPrint();
	}

	/**
	 * The raw document of the form parsed last, for the default printer.
	 */
	public byte[] getGeneratedReceipt() {
		return generatedReceipt;
	}

	/**
	 * The parsed lines become the receipt lines of the document's tax free data.
	 */
	public void assignParsedReceiptLinesToTaxFree(DocumentTaxFree documentTaxFree) {
		receiptEditor.setTaxFree(documentTaxFree);
		for (ReceiptLine line : receiptProcessor.getReceiptLines()) {
			if (line.isImageReceiptLine())
				receiptEditor.addReceiptImage(line.getImageReceiptLine());
			else
				receiptEditor.addReceiptLineText(line.getReceiptLine(), line.getReceiptLineFormat());
		}
	}

	/**
	 * The raw document of a form kept with a document, for the given printer.
	 */
	public byte[] buildTaxFreeReceipt(DocumentTaxFree documentTaxFree, PrinterDevice printerDevice) {
		List<DocumentTaxFreeReceiptLine> keptLines = new ArrayList<>(documentTaxFree.getTaxFreeReceiptLines());
		keptLines.sort(Comparator.comparingInt(line -> line.lineNumber));
		List<ReceiptLine> lines = new ArrayList<>();
		for (DocumentTaxFreeReceiptLine keptLine : keptLines) {
			if (keptLine.type == IMAGE_LINE) {
				if (keptLine.imageValue != null)
					lines.add(new ReceiptLine(keptLine.imageValue));
			} else {
				ReceiptLine line = new ReceiptLine(keptLine.textValue);
				line.setReceiptLineFormat(CodeFormatter.getFormatCodes(keptLine.formatCodes));
				lines.add(line);
			}
		}
		receiptProcessor.setReceiptLines(lines);
		return receiptProcessor.getRawReceiptToPrint(printerDevice);
	}
}
