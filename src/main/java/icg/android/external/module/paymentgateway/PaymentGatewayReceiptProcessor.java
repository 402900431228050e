package icg.android.external.module.paymentgateway;

import android.graphics.Bitmap;

import icg.android.database.models.configuration.IConfiguration;
import icg.android.database.models.document.gatewayReceiptEditor.GatewayReceiptEditor;
import icg.android.database.models.ePayment.receiptprinting.ReceiptLine;
import icg.android.external.receipt.ExternalReceiptProcessor;
import icg.tpv.entities.devices.PrinterDevice;
import icg.tpv.entities.document.DocumentPaymentMean;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import javax.inject.Inject;

/**
 * Prints and keeps the receipts a payment gateway module returns with a transaction: the
 * merchant's and the customer's copies, the receipt of a failed transaction and the batch
 * (settlement) receipt. Each receipt is parsed into lines first; the lines then become the raw
 * document of the default printer or its picture, and can be stored with the payment mean of the
 * sale.
 */
public class PaymentGatewayReceiptProcessor {

	private final IConfiguration configuration;
	private final GatewayReceiptEditor receiptEditor;
	private final ExternalReceiptProcessor receiptProcessor;

	private TransactionResponse transactionResponse = new TransactionResponse();
	private List<ReceiptLine> receiptLines = new ArrayList<>();
	private byte[] generatedReceipt = new byte[0];
	private Bitmap generatedImageReceipt;
	private byte[] generatedMerchantReceipt = new byte[0];
	private Bitmap generatedMerchantImageReceipt;

	@Inject
	public PaymentGatewayReceiptProcessor(IConfiguration configuration, GatewayReceiptEditor receiptEditor) {
		this.configuration = configuration;
		this.receiptEditor = receiptEditor;
		this.receiptProcessor = new ExternalReceiptProcessor(configuration);
	}

	/**
	 * The response of the last transaction; its receipts are the ones parsed from now on.
	 */
	public void setTransactionResponse(TransactionResponse transactionResponse) {
		this.transactionResponse = transactionResponse == null ? new TransactionResponse() : transactionResponse;
		receiptLines = new ArrayList<>();
	}

	public TransactionResponse getTransactionResponse() {
		return transactionResponse;
	}

	public boolean hasMerchantReceipt() {
		return !isEmpty(transactionResponse.getMerchantReceipt());
	}

	public boolean hasCustomerReceipt() {
		return !isEmpty(transactionResponse.getCustomerReceipt());
	}

	public boolean hasReceiptFailed() {
		return !isEmpty(transactionResponse.getFailedReceipt());
	}

	public boolean hasBatchReceipt() {
		return !isEmpty(transactionResponse.getBatchReceipt());
	}

	public void parseMerchantReceipt() {
		parse(transactionResponse.getMerchantReceipt());
		generatedMerchantReceipt = receiptProcessor.getRawReceiptToPrint();
		generatedMerchantImageReceipt = generateReceiptInGraphicMode() ? receiptProcessor.getImageReceiptToPrint() : null;
	}

	public void parseCustomerReceipt() {
		parseReceipt(transactionResponse.getCustomerReceipt());
	}

	public void parseReceiptFailed() {
		parseReceipt(transactionResponse.getFailedReceipt());
	}

	/**
	 * Returns whether the batch receipt holds anything to print.
	 */
	public boolean parseBatchReceipt() {
		parseReceipt(transactionResponse.getBatchReceipt());
		return !receiptLines.isEmpty();
	}

	private void parseReceipt(String receipt) {
		parse(receipt);
		generatedReceipt = receiptProcessor.getRawReceiptToPrint();
		generatedImageReceipt = generateReceiptInGraphicMode() ? receiptProcessor.getImageReceiptToPrint() : null;
	}

	private void parse(String receipt) {
		receiptProcessor.parseReceipt(receipt);
		receiptLines = receiptProcessor.getReceiptLines();
	}

	/**
	 * The lines of the receipt parsed last.
	 */
	public List<ReceiptLine> getReceiptLines() {
		return receiptLines;
	}

	/**
	 * The raw document of the customer, failed or batch receipt parsed last.
	 */
	public byte[] getGeneratedReceipt() {
		return generatedReceipt;
	}

	public Bitmap getGeneratedImageReceipt() {
		return generatedImageReceipt;
	}

	public byte[] getGeneratedMerchantReceipt() {
		return generatedMerchantReceipt;
	}

	public Bitmap getGeneratedMerchantImageReceipt() {
		return generatedMerchantImageReceipt;
	}

	/**
	 * Receipts are printed as pictures when the default printer works in graphic mode.
	 */
	public boolean generateReceiptInGraphicMode() {
		PrinterDevice printer = configuration.getDefaultPrinter();
		return printer != null && printer.graphicMode;
	}

	/**
	 * The printers of the terminals' own libraries take the raw document even in graphic mode.
	 */
	public boolean isPropertyLibraryPrinter() {
		PrinterDevice printer = configuration.getDefaultPrinter();
		return printer != null && printer.isPropertyLibraryPrinter();
	}

	/**
	 * Stores the lines parsed last as the gateway receipt of the payment mean of a sale saved on
	 * this terminal. Returns false when the sale is not here or could not be saved.
	 */
	public boolean assignParsedReceiptLinesToPaymentMean(UUID documentId, DocumentPaymentMean paymentMean) {
		if (paymentMean == null || !receiptEditor.loadDocument(documentId))
			return false;
		receiptEditor.setLineNumber(paymentMean.lineNumber);
		for (ReceiptLine receiptLine : receiptLines) {
			if (receiptLine.isImageReceiptLine())
				receiptEditor.addReceiptImage(receiptLine.getImageReceiptLine());
			else
				receiptEditor.addReceiptLineText(receiptLine.getReceiptLine(), receiptLine.getReceiptLineFormat());
		}
		return receiptEditor.save();
	}

	private static boolean isEmpty(String receipt) {
		return receipt == null || receipt.trim().isEmpty();
	}
}
