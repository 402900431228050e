package icg.android.external.module.paymentgateway;

import android.content.Intent;

import icg.tpv.entities.document.Document;
import icg.tpv.entities.document.DocumentPaymentMean;
import icg.tpv.entities.document.DocumentTax;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.Locale;

/**
 * One operation asked to a payment gateway module: its type ("SALE", "REFUND",
 * "VOID_TRANSACTION", "QUERY_TRANSACTION", "BATCH_CLOSE" ...), the amounts and the data of the
 * payment. It travels as extras of the request intent.
 */
public class TransactionRequest {

	/**
	 * The width of the receipts the module may send back, in characters.
	 */
	public int receiptPrinterColumns = 42;
	/**
	 * The payment pays a reservation or an order in advance.
	 */
	public boolean isAdvancedPayment;

	private String transactionType = "";
	private double amount;
	private double tipAmount;
	private double taxAmount;
	private String taxDetail = "";
	private int tenderType;
	private String currencyISO = "";
	private int transactionId;
	private String transactionData = "";
	private String authoritzationId = "";
	private int overPaymentType = -1;
	private int paymentMeanLineNumber;

	public String getTransactionType() {
		return transactionType;
	}

	public void setTransactionType(String transactionType) {
		this.transactionType = transactionType == null ? "" : transactionType;
	}

	public double getAmount() {
		return amount;
	}

	public void setAmount(double amount) {
		this.amount = amount;
	}

	public void setTipAmount(double tipAmount) {
		this.tipAmount = tipAmount;
	}

	public void setTaxAmount(double taxAmount) {
		this.taxAmount = taxAmount;
	}

	public void setTaxDetail(String taxDetail) {
		this.taxDetail = taxDetail == null ? "" : taxDetail;
	}

	public void setTenderType(int tenderType) {
		this.tenderType = tenderType;
	}

	public void setCurrencyISO(String currencyISO) {
		this.currencyISO = currencyISO == null ? "" : currencyISO;
	}

	public int getTransactionId() {
		return transactionId;
	}

	public void setTransactionId(int transactionId) {
		this.transactionId = transactionId;
	}

	/**
	 * The data the gateway gave the payment when it was made, for voids and queries.
	 */
	public void setTransactionData(String transactionData) {
		this.transactionData = transactionData == null ? "" : transactionData;
	}

	public void setAuthoritzationId(String authoritzationId) {
		this.authoritzationId = authoritzationId == null ? "" : authoritzationId;
	}

	/**
	 * How the gateway may take more than the amount; -1 when the payment mean allows no
	 * overpayment.
	 */
	public void setOverPaymentType(int overPaymentType) {
		this.overPaymentType = overPaymentType;
	}

	public void setPaymentMeanLineNumber(int paymentMeanLineNumber) {
		this.paymentMeanLineNumber = paymentMeanLineNumber;
	}

	/**
	 * The part of the document taxes this payment carries: the taxes in the proportion of the
	 * payment to the total. 10.00 of taxes on a total of 100.00 give 5.00 for a payment of 50.00.
	 */
	public static double computePaymentMeanTaxAmount(double documentTotal, double documentTaxes, double paymentMeanAmount) {
		if (documentTotal == 0)
			return 0;
		return BigDecimal.valueOf(documentTaxes * paymentMeanAmount / documentTotal).setScale(2, RoundingMode.HALF_UP).doubleValue();
	}

	/**
	 * The document taxes in the proportion of the payment, as
	 * "percentage:base:amount" entries separated by ';'.
	 */
	public static String computeTaxDetail(Document document, DocumentPaymentMean paymentMean) {
		if (document == null || paymentMean == null)
			return "";
		BigDecimal total = document.getHeader().getNetAmount();
		if (total == null || total.signum() == 0)
			return "";
		BigDecimal share = paymentMean.getNetAmount().divide(total, 6, RoundingMode.HALF_UP);

		StringBuilder detail = new StringBuilder();
		for (DocumentTax tax : document.getTaxes()) {
			if (detail.length() > 0)
				detail.append(';');
			detail.append(String.format(Locale.US, "%s:%s:%s", BigDecimal.valueOf(tax.percentage).stripTrailingZeros().toPlainString(),
					tax.getTaxBase().multiply(share).setScale(2, RoundingMode.HALF_UP).toPlainString(),
					tax.getTaxAmount().multiply(share).setScale(2, RoundingMode.HALF_UP).toPlainString()));
		}
		return detail.toString();
	}

	/**
	 * Puts the request on the intent sent to the module.
	 */
	public void putExtras(Intent intent) {
		intent.putExtra("TransactionType", transactionType);
		intent.putExtra("Amount", amount);
		intent.putExtra("TipAmount", tipAmount);
		intent.putExtra("TaxAmount", taxAmount);
		intent.putExtra("TaxDetail", taxDetail);
		intent.putExtra("TenderType", tenderType);
		intent.putExtra("CurrencyISO", currencyISO);
		intent.putExtra("TransactionId", transactionId);
		intent.putExtra("TransactionData", transactionData);
		intent.putExtra("AuthorizationId", authoritzationId);
		intent.putExtra("OverPaymentType", overPaymentType);
		intent.putExtra("PaymentMeanLineNumber", paymentMeanLineNumber);
		intent.putExtra("ReceiptPrinterColumns", receiptPrinterColumns);
		intent.putExtra("IsAdvancedPayment", isAdvancedPayment);
	}
}
